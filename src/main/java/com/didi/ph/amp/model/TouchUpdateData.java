/*
 * Serializable holder for two order counts and a center point, with getters and setters.
 */
package com.didi.ph.amp.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class TouchUpdateData implements Serializable {

    private int orderNew;

    private int orderComplete;

    /**
     * Unlike the DDLatLng used elsewhere in this package, the center uses
     * com.amap.api.maps.model.LatLng.
     */
    private LatLng center;

    public int getOrderNew() {
        return orderNew;
    }

    public void setOrderNew(int orderNew) {
        this.orderNew = orderNew;
    }

    public int getOrderComplete() {
        return orderComplete;
    }

    public void setOrderComplete(int orderComplete) {
        this.orderComplete = orderComplete;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }
}
