/*
 * One shaded area of the trading zone: a fill color, a border color and a vertex list. Unlike
 * GeoFence it carries a fill color and no center. Values pass through the setters and getters
 * unchanged.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class GeoFenceArr implements Serializable {
    /**
     * solidColor : #4DCCCCCC
     * borderColor :
     * polygon : [[116.265025,39.99143],[116.265088,39.991581],[116.265199,39.991488],[116.265115,39.991379]]
     */

    private String solidColor;
    private String borderColor;
    /**
     * Uses the same vertex layout as GeoFence, with each inner list in [longitude, latitude]
     * order.
     */
    private List<List<Double>> polygon;

    public void setSolidColor(String solidColor) {
        this.solidColor = solidColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setPolygon(List<List<Double>> polygon) {
        this.polygon = polygon;
    }

    public String getSolidColor() {
        return solidColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public List<List<Double>> getPolygon() {
        return polygon;
    }
}
