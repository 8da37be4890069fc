/* Stand-in for the open-source yoga-layout Android view (com.facebook.yoga.android, not served by a registry): written from its callers; only the measure function they use. */
package com.facebook.yoga.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

public class YogaLayout extends FrameLayout {

    public YogaLayout(Context context) {
        super(context);
    }

    /** Measures the view held as the node's data with the node's constraints. */
    public static class ViewMeasureFunction implements YogaMeasureFunction {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            Object data = node.getData();
            if (!(data instanceof View)) {
                return YogaMeasureOutput.make(0, 0);
            }
            View view = (View) data;
            view.measure(spec(width, widthMode), spec(height, heightMode));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        private static int spec(float size, YogaMeasureMode mode) {
            int px = Float.isNaN(size) ? 0 : (int) size;
            if (mode == YogaMeasureMode.EXACTLY) return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY);
            if (mode == YogaMeasureMode.AT_MOST) return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.AT_MOST);
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
    }
}
