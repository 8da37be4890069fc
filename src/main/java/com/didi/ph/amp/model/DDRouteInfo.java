/*
 * Serializable result of a route calculation. The eight-argument constructor builds a full route,
 * and the single-string constructor builds an error holder.
 */
package com.didi.ph.amp.model;

import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;

import java.io.Serializable;
import java.util.List;

public class DDRouteInfo implements Serializable {
    public String routeId;
    public long time;
    public long distance;
    public List<DDLatLng> coordinates;
    public int tollCost;
    public String labels;
    public int stepsCount;
    public String errDetail;
    /**
     * Package-private, unlike the other fields.
     */
    List<DDNaviStep> naviSteps;

    public DDRouteInfo(String routeId, long time, long distance,
                       List<DDLatLng> coordinates, int tollCost, String labels,
                       int stepsCount, List<DDNaviStep> naviSteps) {
        this.routeId = routeId;
        this.time = time;
        this.distance = distance;
        this.coordinates = coordinates;
        this.tollCost = tollCost;
        this.labels = labels;
        this.stepsCount = stepsCount;
        this.naviSteps = naviSteps;
    }

    /**
     * Only errDetail is set; routeId, coordinates and naviSteps stay null and the numbers stay
     * zero.
     */
    public DDRouteInfo(String errDetail) {
        this.errDetail = errDetail;
    }

    @Override
    public String toString() {
        // Returns Object's default class-name-and-hash text, not the field values.
        return super.toString();
    }
}
