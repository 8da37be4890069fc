// Stand-in for the road-warning SDK's per-track state: the last alert given (where, when, kind).
package com.lorsavia.wanxiang.jolt.bean;

public class BicycleMonitorContext {
    GeoLocation lastAlert;
    int lastWarnType;

    public void onAlert(GeoLocation at, int warnType) {
        lastAlert = at;
        lastWarnType = warnType;
    }

    public GeoLocation getLastAlert() {
        return lastAlert;
    }

    /**
     * "lat,lng" of the last alert, or null before any.
     */
    public String getLastAlertGeo() {
        return lastAlert == null ? null : lastAlert.lat + "," + lastAlert.lng;
    }

    public int getLastWarnType() {
        return lastWarnType;
    }
}
