// Stand-in for the navigation SDK's data: AMapNaviPath.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import java.util.List;

public class AMapNaviPath {
    private int tollCost;
    private int allTime;
    private int allLength;
    private List<AMapNaviStep> steps;
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private List<NaviLatLng> coordList;
    private String labels;
    private long pathid;

    public int getTollCost() {
        return tollCost;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public int getAllLength() {
        return allLength;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public void setSteps(List<AMapNaviStep> steps) {
        this.steps = steps;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public void setCoordList(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public long getPathid() {
        return pathid;
    }

    public void setPathid(long pathid) {
        this.pathid = pathid;
    }

    public int getStepsCount() {
        return steps == null ? 0 : steps.size();
    }

    /**
     * The smallest rectangle holding the whole route, or null without points.
     */
    public LatLngBounds getBoundsForPath() {
        if (coordList == null || coordList.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng p : coordList) {
            builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return builder.build();
    }
}

