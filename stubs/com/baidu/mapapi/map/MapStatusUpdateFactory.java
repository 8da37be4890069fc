/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private static float clamp(float zoom, float min, float max) {
        return Math.max(min, Math.min(max, zoom));
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate((cur, min, max) -> new MapStatus.Builder(status).zoom(clamp(status.zoom, min, max)).winRound(cur.winRound).build());
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate((cur, min, max) -> new MapStatus.Builder(cur).target(latLng).build());
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate((cur, min, max) -> new MapStatus.Builder(cur).target(latLng).zoom(clamp(zoom, min, max)).build());
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate((cur, min, max) -> new MapStatus.Builder(cur).zoom(clamp(zoom, min, max)).build());
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate((cur, min, max) -> new MapStatus.Builder(cur).zoom(clamp(cur.zoom + amount, min, max)).build());
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    /** Fits the bounds into the whole window. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0, 0, 0);
    }

    /** Fits the bounds into a width x height area at the window's centre. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate((cur, min, max) -> {
            int w = cur.winRound.right - cur.winRound.left, h = cur.winRound.bottom - cur.winRound.top;
            int padX = Math.max(0, (w - width) / 2), padY = Math.max(0, (h - height) / 2);
            return fit(cur, bounds, padX, padY, padX, padY, min, max);
        });
    }

    /** Fits the bounds into the window less the given paddings. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new MapStatusUpdate((cur, min, max) -> fit(cur, bounds, left, top, right, bottom, min, max));
    }

    static MapStatus fit(MapStatus cur, LatLngBounds bounds, int left, int top, int right, int bottom, float min, float max) {
        if (bounds == null) return cur;
        int w = cur.winRound.right - cur.winRound.left, h = cur.winRound.bottom - cur.winRound.top;
        double[] ne = Projection.toWorld(bounds.northeast, 0), sw = Projection.toWorld(bounds.southwest, 0);
        double dx = Math.abs(ne[0] - sw[0]), dy = Math.abs(sw[1] - ne[1]);
        int availW = Math.max(1, w - left - right), availH = Math.max(1, h - top - bottom);
        float zoom;
        if (w <= 0 || h <= 0) {
            zoom = cur.zoom;
        } else if (dx == 0 && dy == 0) {
            zoom = max;
        } else {
            double scale = Math.min(dx == 0 ? Double.MAX_VALUE : availW / dx, dy == 0 ? Double.MAX_VALUE : availH / dy);
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        zoom = clamp(zoom, min, max);
        // The bounds' centre is placed at the centre of the padded area.
        double[] c = Projection.toWorld(bounds.getCenter(), zoom);
        double shiftX = (left - right) / 2.0, shiftY = (top - bottom) / 2.0;
        LatLng target = Projection.fromWorld(c[0] - shiftX, c[1] - shiftY, zoom);
        return new MapStatus.Builder(cur).target(target).zoom(zoom).build();
    }
}
