// Stand-in for the map SDK's drawn overlay (kept as state): Polygon.
package com.amap.api.maps.model;

public class Polygon {
    private final PolygonOptions options;
    private boolean visible = true;
    private boolean removed;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only sets a flag, while the SDK takes the polygon off the map.
     */
    public void remove() {
        removed = true;
    }

    /**
     * Whether the point lies inside the area (ray casting over the outline).
     */
    public boolean contains(LatLng point) {
        java.util.List<LatLng> pts = options.getPoints();
        boolean inside = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            LatLng a = pts.get(i);
            LatLng b = pts.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public boolean isRemoved() {
        return removed;
    }
}

