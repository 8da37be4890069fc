/*
 * Four-sided padding whose dp inputs are floats and whose pixel results go into separate int
 * fields.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.hummerx.comp.lib.baidu.utils.UIUtils;

import java.io.Serializable;

@Keep
public class DRNDDEdgePadding implements Serializable {
    public float top;
    public float left;
    public float bottom;
    public float right;
    public int top_Int;
    public int left_Int;
    public int bottom_Int;
    public int right_Int;

    //dp转px
    public void convertValue(Context context) {
        // Writes only the _Int fields and leaves the float inputs unchanged, so repeated calls
        // start from the same dp values.
        top_Int = UIUtils.dpToPx(context, top);
        left_Int = UIUtils.dpToPx(context, left);
        bottom_Int = UIUtils.dpToPx(context, bottom);
        right_Int = UIUtils.dpToPx(context, right);
    }
}
