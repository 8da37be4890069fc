/*
 * Holds one custom marker: a coordinate pair, a label, a color string and an icon name. The
 * setters store values as given and the getters return them, with no checks, so each field stays
 * null until its setter runs.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class CustomMarkers implements Serializable {

    /**
     * gps : [99.9997299,99.9993199]
     * text : 北京朝阳区
     * textColor : #000000
     * icon : ic_shop
     */


    private List<Double> gps;
    private String text;
    private String textColor;
    /**
     * MarketManager.addTextWithMarker matches icon names as exact strings and draws no marker when
     * the name is null or empty.
     */
    private String icon;

    public void setGps(List<Double> gps) {
        this.gps = gps;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Double> getGps() {
        return gps;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getIcon() {
        return icon;
    }
}
