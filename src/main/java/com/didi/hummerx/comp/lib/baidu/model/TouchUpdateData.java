/*
 * Holds the same data as DRNTouchUpdateData, but with center as the Baidu map SDK's LatLng rather
 * than DDLatLng, kept private behind getters and setters.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class TouchUpdateData implements Serializable{

    /**
     * Boxed Long fields stay null until set, and unboxing them into long then throws
     * NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    /**
     * This LatLng comes from com.baidu.mapapi.model, not from the project's location package class
     * of the same simple name.
     */
    private LatLng center;
    private int orderComplete;
    private int orderNew;
    private float price;
    /**
     * Kept as a String and null until set.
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

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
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
