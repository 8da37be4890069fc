// Stand-in for the navigation SDK's data: AMapNaviStep.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private List<AMapNaviLink> links;
    private List<NaviLatLng> coords;
    private int length;
    private int time;
    private int iconType;

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    public void setLinks(List<AMapNaviLink> links) {
        this.links = links;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }
}

