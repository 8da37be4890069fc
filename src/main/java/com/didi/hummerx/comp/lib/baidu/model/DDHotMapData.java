/*
 * One cell of a heat map: its drawing style, a time window, the cell geometry as a center plus a
 * vertex list, and new and completed order counts with a price. All state is private and reached
 * through getter and setter pairs that do no checks or copying. The times are boxed Long values,
 * so they stay null until set.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class DDHotMapData implements Serializable {

    private DDShapeDescription ddShapeDescription;
    /**
     * Unboxing a null value here into a long throws NullPointerException, so check before using
     * either time in arithmetic.
     */
    private Long startTime;
    private Long endTime;
    private GridCoordinates gridCoordinates;
    private int orderComplete;
    private int orderNew;
    private float price;

    public DDShapeDescription getDdShapeDescription() {
        return ddShapeDescription;
    }

    public void setDdShapeDescription(DDShapeDescription ddShapeDescription) {
        this.ddShapeDescription = ddShapeDescription;
    }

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

    public GridCoordinates getGridCoordinates() {
        return gridCoordinates;
    }

    public void setGridCoordinates(GridCoordinates gridCoordinates) {
        this.gridCoordinates = gridCoordinates;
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

    @Keep
    public class GridCoordinates implements Serializable {
        private DDLatLng center;
        private List<DDLatLng> vertices;

        public DDLatLng getCenter() {
            return center;
        }

        public void setCenter(DDLatLng center) {
            this.center = center;
        }

        public List<DDLatLng> getVertices() {
            return vertices;
        }

        public void setVertices(List<DDLatLng> vertices) {
            this.vertices = vertices;
        }
    }
}
