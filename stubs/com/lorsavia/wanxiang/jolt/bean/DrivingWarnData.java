// Stand-in for the road-warning SDK's warning point: where (lat/lng) and which kind of warning.
package com.lorsavia.wanxiang.jolt.bean;

public class DrivingWarnData {
    public double lat;
    public double lng;
    public int warnType;
}
