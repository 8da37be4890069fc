/*
 * Bundles the market's fence with its custom markers. Neither field is checked or given a default,
 * so both are null until set.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class MarketInfo implements Serializable {

    /**
     * geoFence : {"center":[116.265166,39.99172],"borderColor":"#4DCCCCCC","polygon":[[116.265025,39.99143],[116.265088,39.991581],[116.265199,39.991488],[116.265115,39.991379]]}
     * customMarkers : []
     */

    private GeoFence geoFence;
    /**
     * This may be an empty list, as the sample shows. Callers looping over it must also handle
     * null when it was never set.
     */
    private List<CustomMarkers> customMarkers;

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public void setCustomMarkers(List<CustomMarkers> customMarkers) {
        this.customMarkers = customMarkers;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public List<CustomMarkers> getCustomMarkers() {
        return customMarkers;
    }
}
