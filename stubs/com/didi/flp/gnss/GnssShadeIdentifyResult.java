// Stand-in for the fused-location SDK: its sky-shade estimate.
package com.didi.flp.gnss;

public class GnssShadeIdentifyResult {
    public float shadeRatio;
    public float shadeConfidence;
    public int shadeState;
    public int shadeLevel;
    public long shadeTime;

    public float getShadeRatio() {
        return shadeRatio;
    }

    public void setShadeRatio(float shadeRatio) {
        this.shadeRatio = shadeRatio;
    }

    public float getShadeConfidence() {
        return shadeConfidence;
    }

    public void setShadeConfidence(float shadeConfidence) {
        this.shadeConfidence = shadeConfidence;
    }

    public int getShadeState() {
        return shadeState;
    }

    public void setShadeState(int shadeState) {
        this.shadeState = shadeState;
    }

    public int getShadeLevel() {
        return shadeLevel;
    }

    public void setShadeLevel(int shadeLevel) {
        this.shadeLevel = shadeLevel;
    }

    public long getShadeTime() {
        return shadeTime;
    }

    public void setShadeTime(long shadeTime) {
        this.shadeTime = shadeTime;
    }
}
