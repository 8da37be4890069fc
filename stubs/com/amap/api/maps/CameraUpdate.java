// Stand-in for the map SDK's camera change: CameraUpdate.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final CameraPosition position;
    final float zoomDelta;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, CameraPosition position, float zoomDelta) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.position = position;
        this.zoomDelta = zoomDelta;
    }

    /**
     * The camera after this update is applied to the given one.
     */
    public CameraPosition applyTo(CameraPosition from) {
        if (position != null) {
            return position;
        }
        LatLng t = from.target;
        float z = from.zoom + zoomDelta;
        // The box's middle becomes the target and the zoom is left as it was, unlike the SDK,
        // which picks a zoom that fits the box.
        if (bounds != null) {
            t = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        }
        if (target != null) {
            t = target;
        }
        if (zoom != null) {
            z = zoom;
        }
        return new CameraPosition(t, z, from.tilt, from.bearing);
    }
}

