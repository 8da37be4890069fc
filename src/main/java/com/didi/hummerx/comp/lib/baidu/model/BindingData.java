/*
 * Links one order ID to the list of point indexes bound to it, through plain getters and setters.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class BindingData implements Serializable {
    private String orderId;
    private List<String> pointIndexList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<String> getPointIndexList() {
        return pointIndexList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPointIndexList.
     */
    public void setPointIndexList(List<String> pointIndexList) {
        this.pointIndexList = pointIndexList;
    }
}
