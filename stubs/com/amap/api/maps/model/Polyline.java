// Stand-in for the map SDK's drawn overlay (kept as state): Polyline.
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;
    private boolean visible = true;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only sets a flag, while the SDK takes the line off the map.
     */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}

