/*
 * Holds boolean route-planning preferences; each flag stays false until it is set.
 */
package com.didi.ph.amp.model;

public class CalculateRouteStrategy {
    /**
     * 躲避拥堵
     */
    public boolean congestion;
    /**
     * 高速路优先
     */
    public boolean hightspeed;
    /**
     * 收费最少
     */
    public boolean cost;
    /**
     * 不走高速
     */
    public boolean avoidhightspeed;
    /**
     * 策略结果多条路线
     */
    public boolean multipleroute;
}
