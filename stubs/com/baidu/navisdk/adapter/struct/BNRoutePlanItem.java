/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter.struct;

/** One planned route: its length (m), travel time (s), label, traffic lights and toll. */
public class BNRoutePlanItem {
    private final double length;
    private final double passTime;
    private String pusLabelName;
    private final int lights;
    private final int toll;

    public BNRoutePlanItem(double length, double passTime, String pusLabelName, int lights, int toll) {
        this.length = length;
        this.passTime = passTime;
        this.pusLabelName = pusLabelName;
        this.lights = lights;
        this.toll = toll;
    }

    public double getLength() {
        return length;
    }

    public double getPassTime() {
        return passTime;
    }

    public String getPusLabelName() {
        return pusLabelName;
    }

    public void setPusLabelName(String pusLabelName) {
        this.pusLabelName = pusLabelName;
    }

    public int getLights() {
        return lights;
    }

    public int getToll() {
        return toll;
    }
}
