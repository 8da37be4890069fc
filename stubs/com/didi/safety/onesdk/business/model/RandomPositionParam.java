// Stand-in for the capture SDK's random face-frame position, as tracked.
package com.didi.safety.onesdk.business.model;

public class RandomPositionParam {
    public String isNeedOffset;
    public float maxRatios;
    public float minRatios;
    public float offsetY;
    public float satisfyRatios;

    public void setIsNeedOffset(String isNeedOffset) {
        this.isNeedOffset = isNeedOffset;
    }

    public void setMaxRatios(float maxRatios) {
        this.maxRatios = maxRatios;
    }

    public void setMinRatios(float minRatios) {
        this.minRatios = minRatios;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setSatisfyRatios(float satisfyRatios) {
        this.satisfyRatios = satisfyRatios;
    }
}
