// Stand-in for the map SDK's drawn overlay (kept as state): TileOverlay.
package com.amap.api.maps.model;

public class TileOverlay {
    private final TileOverlayOptions options;
    private boolean visible = true;
    private boolean removed;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public TileOverlayOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only sets a flag, while the SDK takes the layer off the map.
     */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}

