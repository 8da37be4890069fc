/*
 * Serializable bean holding a point index string, a bind type number and a description, each read
 * and written through a getter and setter.
 */
package com.didi.ph.amp.model;

import java.io.Serializable;

public class PointIndexData implements Serializable{
    private String pointIndex;
    /**
     * Defaults to 0 until set.
     */
    private int bindType;
    private String desc;

    public String getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(String pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
