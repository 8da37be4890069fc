/*
 * An ImageView that clips its drawing to a rounded rectangle with its own radius for each corner.
 * initRadius reads the radii from attributes, and each corner left at the default of 0 takes the
 * shared corner radius. onLayout records the view size, and onDraw uses it to build the clip path
 * before the image is drawn.
 */
package com.didiglobal.express.driver.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.didiglobal.express.driver.R;

public class RadiuImageView extends AppCompatImageView {

    public int defaultRadius = 0;

    public int cornerRadius;
    public int topLeftRadius;
    public int topRightRadius;

    public int bottomLeftRadius;

    public int bottomRightRadius;
    public float viewHeight;

    public float viewWidth;
    public RadiuImageView(Context context) {
        this(context, null);
        // Each constructor passes on to the next one and then calls initRadius itself; the same
        // attributes are read on every call, so the final radii are the same.
        initRadius(context, null);
    }

    public RadiuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initRadius(context, attrs);
    }

    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius(context, attrs);
    }

    public final void initRadius(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_corner_radius, defaultRadius);
        topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, defaultRadius);
        topRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, defaultRadius);
        bottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, defaultRadius);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, defaultRadius);
        // A corner set explicitly to 0 looks the same as an unset one, so it also takes the shared
        // radius; corner_radius 8 with left_top 0 gives a top-left radius of 8.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = cornerRadius;
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = cornerRadius;
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = cornerRadius;
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = cornerRadius;
        }
        typedArray.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The width needed by the wider left corner and the wider right corner; with all radii 10
        // the view must be at least 20 wide and more than 20 high to be clipped.
        int realWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int realHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        //如果图片尺寸大于切角大小，那么进行切角处理，否则不处理
        if (viewWidth >= realWidth && viewHeight > realHeight) {
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            // Each quadTo uses the square corner as its control point, which bends the edge into a
            // curved corner of the given radius.
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
