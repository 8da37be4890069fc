/*
 * Holds four edge paddings that convertValue turns in place from dp into pixels.
 */
package com.didi.ph.amp.model;

import android.content.Context;

import com.didi.hummerx.comp.lib.baidu.utils.UIUtils;

public class DDEdgePadding {
    public int top;
    public int left;
    public int bottom;
    public int right;

    /**
     * Overwrites each field with its pixel value, so a second call converts numbers that are
     * already in pixels again.
     */
    public void convertValue(Context context){
        top = UIUtils.dpToPx(context, top);
        left = UIUtils.dpToPx(context, left);
        bottom = UIUtils.dpToPx(context, bottom);
        right = UIUtils.dpToPx(context, right);
    }
}
