/*
 * Holds the four margins of a detection region. create fills them in left, top, right, bottom
 * order, formatMargins joins them with commas, and toString renders the object as JSON through
 * GsonUtils.
 */
package com.didi.safety.onesdk;

import com.didichuxing.dfbasesdk.utils.GsonUtils;

/**
 * 可检测区域
 */
public class DetectRegion {

    //上边距
    public int topMargin;
    //下边距
    public int bottomMargin;
    //左边距
    public int leftMargin;
    //右边距
    public int rightMargin;

    public static DetectRegion create(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        DetectRegion detectRegion = new DetectRegion();
        detectRegion.leftMargin = leftMargin;
        detectRegion.topMargin = topMargin;
        detectRegion.rightMargin = rightMargin;
        detectRegion.bottomMargin = bottomMargin;
        return detectRegion;
    }

    public String formatMargins() {
        // The order here is top, bottom, left, right, which differs from create's parameter order:
        // create(1, 2, 3, 4) formats as "2,4,1,3".
        return topMargin + "," + bottomMargin + "," + leftMargin + "," + rightMargin;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this, true);
    }
}
