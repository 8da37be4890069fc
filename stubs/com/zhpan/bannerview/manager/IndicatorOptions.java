/* Stand-in for the BannerViewPager library's indicator options, under the names its drawers in this tree use. */
package com.zhpan.bannerview.manager;

import android.graphics.Color;

public class IndicatorOptions {

    private int pageSize;
    private int currentPosition;
    private float slideProgress;
    private int slideMode;
    private int normalColor = Color.GRAY;
    private int checkedColor = Color.WHITE;
    private float normalIndicatorWidth;
    private float checkedIndicatorWidth;
    private float indicatorGap;
    private float sliderHeight;

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** 0..1, how far the pager has moved from the current page towards the next. */
    public float getSlideProgress() {
        return slideProgress;
    }

    /** 2: the checked indicator moves smoothly. */
    public int getSlideMode() {
        return slideMode;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public float getNormalIndicatorWidth() {
        return normalIndicatorWidth;
    }

    public float getCheckedIndicatorWidth() {
        return checkedIndicatorWidth;
    }

    public float getIndicatorGap() {
        return indicatorGap;
    }

    public float getSliderHeight() {
        return sliderHeight;
    }

}
