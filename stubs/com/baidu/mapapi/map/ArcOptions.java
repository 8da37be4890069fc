/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class ArcOptions extends OverlayOptions {
    private LatLng start, middle, end;
    private int color = 0xFF000000;
    private int width = 5;

    public ArcOptions color(int color) {
        this.color = color;
        return this;
    }

    public ArcOptions width(int width) {
        this.width = width;
        return this;
    }

    public ArcOptions points(LatLng start, LatLng middle, LatLng end) {
        if (start == null || middle == null || end == null) {
            throw new IllegalArgumentException("start and middle and end points can not be null");
        }
        this.start = start;
        this.middle = middle;
        this.end = end;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Arc arc = new Arc();
        arc.start = start;
        arc.middle = middle;
        arc.end = end;
        arc.color = color;
        arc.width = width;
        return applyCommon(arc);
    }
}
