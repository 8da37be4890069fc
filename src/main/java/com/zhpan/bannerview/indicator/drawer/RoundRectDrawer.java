/*
 * Draws a row of rounded-rectangle page indicators in which the selected item may be wider than
 * the others. bo works out the larger and smaller of the normal and checked widths, stores the
 * total width and slider height in cXs, and returns it. The drawing methods read those two widths,
 * so bo must run before onDraw. With slide mode 2 every item uses a stride of max width plus gap
 * and the checked bar moves by the slide progress; otherwise items are laid out around a fixed
 * widened selected item. Nothing is drawn when there is only one page or none.
 */
package com.zhpan.bannerview.indicator.drawer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.zhpan.bannerview.manager.IndicatorOptions;

public class RoundRectDrawer extends BaseDrawer {

    /**
     * Both stay 0 until bo runs.
     */
    private float maxIndicatorWidth;
    private float minIndicatorWidth;

    /**
     * 使用IndicatorOptions初始化Drawer
     */
    RoundRectDrawer(IndicatorOptions indicatorOptions) {
        super(indicatorOptions);
    }

    @Override
    public MeasureResult bo(final int widthMeasureSpec,final int heightMeasureSpec) {
        // E.g. normal width 8 and checked width 20 give max 20 and min 8.
        maxIndicatorWidth = Math.max(cXk.getNormalIndicatorWidth(), cXk.getCheckedIndicatorWidth());
        minIndicatorWidth = Math.min(cXk.getNormalIndicatorWidth(), cXk.getCheckedIndicatorWidth());
        // Width and slider height are truncated to int before going into cXs.
        cXs.bn(calculateTotalWidth(), (int) cXk.getSliderHeight());
        return cXs;
    }

    private int calculateTotalWidth() {
        int itemNum = cXk.getPageSize();
        float gap = cXk.getIndicatorGap();
        // One wide item plus n-1 narrow items and n-1 gaps; n=5, gap 4, max 20, min 8 gives
        // 16+20+32=68.
        return (int) ((itemNum - 1) * gap + maxIndicatorWidth + (itemNum - 1) * minIndicatorWidth);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        drawIndicators(canvas);
    }

    private void drawIndicators(final Canvas canvas) {
        int pageSize = cXk.getPageSize();
        // With one page or none, nothing is drawn.
        if (pageSize > 1) {
            for (int i = 0; i < pageSize; i++) {
                if (cXk.getSlideMode() == 2) {
                    drawSlidingIndicator(canvas, i);
                } else {
                    drawStaticIndicator(canvas, i);
                }
            }
        }
    }

    private void drawStaticIndicator(Canvas canvas, int position) {
        float indicatorWidth = cXk.getNormalIndicatorWidth();
        int normalColor = cXk.getNormalColor();
        float gap = cXk.getIndicatorGap();
        float sliderHeight = cXk.getSliderHeight();
        int currentPosition = cXk.getCurrentPosition();


        // With equal widths, items sit at position*(width+gap), and the checked bar is drawn again
        // after each item, so the last one drawn stays on top of all of them.
        if (indicatorWidth == cXk.getCheckedIndicatorWidth()) {
            mPaint.setColor(normalColor);
            float startX = position * indicatorWidth + position * gap;
            float y = 0;
            RectF rect = new RectF(startX, y, startX + indicatorWidth, sliderHeight);
            canvas.drawRoundRect(rect, sliderHeight, sliderHeight, mPaint);
            // 画选中的指示器
            drawSelectedIndicator(canvas);
        } else {
            // Items before the current one sit at position*(min+gap), as if all were narrow.
            if (position < currentPosition) {
                mPaint.setColor(normalColor);
                float startX = position * minIndicatorWidth + position * gap;
                RectF rect = new RectF(startX, 0, startX + minIndicatorWidth, sliderHeight);
                canvas.drawRoundRect(rect, sliderHeight, sliderHeight, mPaint);
            } else if (position == currentPosition) {
                mPaint.setColor(cXk.getCheckedColor());
                float startX = position * minIndicatorWidth + position * gap;
                // min plus (max-min) makes the current item max wide; with min 8, max 20, gap 4
                // and current 2 it spans 24 to 44.
                RectF rect = new RectF(startX, 0, startX + minIndicatorWidth + (maxIndicatorWidth - minIndicatorWidth), sliderHeight);
                canvas.drawRoundRect(rect, sliderHeight, sliderHeight, mPaint);
            } else {
                mPaint.setColor(normalColor);
                // Later items move right by max-min to clear the wide item; position 3 starts at
                // 24+12+12=48, one gap after 44.
                float startX = position * minIndicatorWidth + position * gap + (maxIndicatorWidth - minIndicatorWidth);
                RectF rect = new RectF(startX, 0, startX + minIndicatorWidth, sliderHeight);
                canvas.drawRoundRect(rect, sliderHeight, sliderHeight, mPaint);
            }
        }

    }


    private void drawSlidingIndicator(Canvas canvas, int position) {
        // draw unselected indicator
        mPaint.setColor(cXk.getNormalColor());
        float sliderHeight = cXk.getSliderHeight();
        // The extra max-min offset right-aligns the narrow item inside its max-width slot;
        // position 1 with max 20, min 8, gap 4 spans 36 to 44 in the slot 24 to 44.
        float startX = position * maxIndicatorWidth + position * cXk.getIndicatorGap() + (maxIndicatorWidth - minIndicatorWidth);
        RectF rect = new RectF(startX, 0, startX + minIndicatorWidth, sliderHeight);
        canvas.drawRoundRect(rect, sliderHeight, sliderHeight, mPaint);
        // draw selected indicator
        drawSelectedIndicator(canvas);
    }

    private void drawSelectedIndicator(final Canvas canvas) {
        mPaint.setColor(cXk.getCheckedColor());
        int currentPosition = cXk.getCurrentPosition();
        float gap = cXk.getIndicatorGap();
        float sliderHeight = cXk.getSliderHeight();
        // The bar is max wide at current*(max+gap), shifted by progress times one slot; current 1
        // with progress 0.5 gives 24+12=36.
        float left = currentPosition * maxIndicatorWidth + currentPosition * gap + (maxIndicatorWidth + gap) * cXk.getSlideProgress();
        RectF rect = new RectF(left, 0, left + maxIndicatorWidth, sliderHeight);
        canvas.drawRoundRect(rect, sliderHeight, sliderHeight, mPaint);
    }
}
