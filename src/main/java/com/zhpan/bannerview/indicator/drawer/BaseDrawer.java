/*
 * Stand-in for the BannerViewPager library's indicator drawer base, under the short names its
 * drawers in this tree use: cXk the options, cXs the measured size, bo(widthSpec, heightSpec) the
 * measure step, onDraw the draw step.
 */
package com.zhpan.bannerview.indicator.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zhpan.bannerview.manager.IndicatorOptions;

public abstract class BaseDrawer {

    protected final IndicatorOptions cXk;
    protected final MeasureResult cXs = new MeasureResult();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseDrawer(IndicatorOptions indicatorOptions) {
        cXk = indicatorOptions;
    }

    /** Measures the indicator; the result is also kept in cXs. */
    public abstract MeasureResult bo(int widthMeasureSpec, int heightMeasureSpec);

    public abstract void onDraw(Canvas canvas);

    public static class MeasureResult {
        private int measureWidth;
        private int measureHeight;

        /** Sets the measured width and height. */
        public void bn(int width, int height) {
            measureWidth = width;
            measureHeight = height;
        }

        public int getMeasureWidth() {
            return measureWidth;
        }

        public int getMeasureHeight() {
            return measureHeight;
        }
    }
}
