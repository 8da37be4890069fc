/*
 * Carries a time window, a center DDLatLng, new and completed order counts, a price and a level
 * string, all private behind plain getters and setters that do no checks or copying.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import java.io.Serializable;

public class DRNTouchUpdateData implements Serializable {

    /**
     * Boxed Long fields stay null until set, and unboxing them into long then throws
     * NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    private DDLatLng center;
    private int orderComplete;
    private int orderNew;
    private float price;
    /**
     * Kept as a String, not a number, and null until set.
     */
    private String level;

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public DDLatLng getCenter() {
        return center;
    }

    public void setCenter(DDLatLng center) {
        // Stores the passed DDLatLng itself, so later changes to that object show here too.
        this.center = center;
    }

    public int getOrderComplete() {
        return orderComplete;
    }

    public void setOrderComplete(int orderComplete) {
        this.orderComplete = orderComplete;
    }

    public int getOrderNew() {
        return orderNew;
    }

    public void setOrderNew(int orderNew) {
        this.orderNew = orderNew;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
