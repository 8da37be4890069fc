// Stand-in for the navigation SDK's data: AMapNaviInfo.
package com.amap.api.navi.model;

public class AMapNaviInfo {
    private int pathRemainTime;
    private int pathRemainDistance;

    public int getPathRemainTime() {
        return pathRemainTime;
    }

    public void setPathRemainTime(int pathRemainTime) {
        this.pathRemainTime = pathRemainTime;
    }

    public int getPathRemainDistance() {
        return pathRemainDistance;
    }

    public void setPathRemainDistance(int pathRemainDistance) {
        this.pathRemainDistance = pathRemainDistance;
    }
}

