/*
 * One three-axis sample with public, mutable components; toArray gives them as a new x, y, z
 * array.
 */
package com.lorsavia.dss.bean;

/**
 * 三轴数据 (x, y, z)
 */
public class SensorDetectTriaxis {
    public double x;
    public double y;
    public double z;

    public SensorDetectTriaxis(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double[] toArray() {
        return new double[]{x, y, z};
    }
}
