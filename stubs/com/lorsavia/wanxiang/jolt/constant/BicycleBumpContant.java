// Stand-in for the road-warning SDK's defaults: alert pause (ms), pause distance and approach
// distance (m).
package com.lorsavia.wanxiang.jolt.constant;

public class BicycleBumpContant {
    public static final long bumpAlertBreakTime = 60 * 1000L;
    public static final double bumpAlertDistance = 200d;
    public static final double approachDistance = 50d;
}
