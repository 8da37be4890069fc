/*
 * One shop label: a [longitude, latitude] pair and its text. Both are null until set and are
 * returned unchanged, and nothing here range-checks the pair.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class ShopInfoArr implements Serializable {
    /**
     * gps : [100,100]
     * text : 北京朝阳区
     */

    private List<Double> gps;
    private String text;

    public void setGps(List<Double> gps) {
        this.gps = gps;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Double> getGps() {
        return gps;
    }

    public String getText() {
        return text;
    }
}
