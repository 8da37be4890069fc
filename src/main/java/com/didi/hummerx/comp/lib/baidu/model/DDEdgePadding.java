/*
 * Padding for the four sides of a map view, given in dp and converted in place to pixels for the
 * given context.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.hummerx.comp.lib.baidu.utils.UIUtils;

import java.io.Serializable;

@Keep
public class DDEdgePadding implements Serializable {
    public int top;
    public int left;
    public int bottom;
    public int right;

    //dp转px
    public void convertValue(Context context) {
        // Each field is overwritten with its pixel value, so call this once: a second call would
        // feed pixels back in as dp and convert them again.
        top = UIUtils.dpToPx(context, top);
        left = UIUtils.dpToPx(context, left);
        bottom = UIUtils.dpToPx(context, bottom);
        right = UIUtils.dpToPx(context, right);
    }
}
