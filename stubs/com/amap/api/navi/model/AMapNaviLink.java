// Stand-in for the navigation SDK's data: AMapNaviLink.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    private String roadName;
    private List<NaviLatLng> coords;
    private int length;
    private int trafficStatus;

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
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

    public int getTrafficStatus() {
        return trafficStatus;
    }

    public void setTrafficStatus(int trafficStatus) {
        this.trafficStatus = trafficStatus;
    }
}

