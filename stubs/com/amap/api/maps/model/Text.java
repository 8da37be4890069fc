// Stand-in for the map SDK's drawn overlay (kept as state): Text.
package com.amap.api.maps.model;

public class Text {
    private final TextOptions options;
    private boolean visible = true;
    private boolean removed;

    public Text(TextOptions options) {
        this.options = options;
    }

    public TextOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only sets a flag, while the SDK takes the label off the map.
     */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}

