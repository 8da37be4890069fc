/*
 * Describes the market fence: a center coordinate pair, a border color string and the fence
 * outline. The setters store the caller's lists by reference, so later edits to those lists show
 * through the getters.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class GeoFence implements Serializable{

    /**
     * center : [116.265166,39.99172]
     * borderColor : #4DCCCCCC
     * polygon : [[116.265025,39.99143],[116.265088,39.991581],[116.265199,39.991488],[116.265115,39.991379]]
     */


    private List<Double> center;
    private String borderColor;
    /**
     * Each inner list is one vertex as [longitude, latitude]. Passed to MarketManager.addPolygon,
     * the sample's first vertex would become LatLng(39.99143, 116.265025).
     */
    private List<List<Double>> polygon;

    public void setCenter(List<Double> center) {
        this.center = center;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setPolygon(List<List<Double>> polygon) {
        this.polygon = polygon;
    }

    public List<Double> getCenter() {
        return center;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public List<List<Double>> getPolygon() {
        return polygon;
    }
}
