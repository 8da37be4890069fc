/*
 * One road line: an int direction type and the ordered points of the road. directionType reads 0
 * when it was never set, while geoInfo stays null.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class RoadInfoArr implements Serializable {
    /**
     * directionType : 0
     * geoInfo : [[116.265025,39.99143],[116.265088,39.991581],[116.265199,39.991488],[116.265115,39.991379]]
     */

    private int directionType;
    /**
     * Points are in drawing order, each as [longitude, latitude], which is the layout
     * MarketManager.addPolyline reads.
     */
    private List<List<Double>> geoInfo;

    public void setDirectionType(int directionType) {
        this.directionType = directionType;
    }

    public void setGeoInfo(List<List<Double>> geoInfo) {
        this.geoInfo = geoInfo;
    }

    public int getDirectionType() {
        return directionType;
    }

    public List<List<Double>> getGeoInfo() {
        return geoInfo;
    }
}
