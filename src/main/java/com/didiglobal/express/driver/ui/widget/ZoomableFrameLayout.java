/*
 * Lets the user pinch to zoom the first child of this layout, scaling it between 1x and 5x about
 * the child's centre, which is its default pivot. A ScaleGestureDetector built in init receives
 * every touch event, fed from onInterceptTouchEvent while children get the touches and from
 * onTouchEvent once the layout has taken them. Any event with two or more pointers, or one that
 * arrives while a pinch is under way, is consumed here instead of reaching children or the base
 * class. The zoom accumulates in scaleFactor across gestures and is never reset.
 */
package com.didiglobal.express.driver.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class ZoomableFrameLayout extends FrameLayout {

    public ZoomableFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Final, so a subclass cannot override it and run code on a half-built object while the
     * constructors call it.
     */
    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The detector reports the change since the last event, so the zoom is multiplied
                // in; at 4.0 a step of 1.5 gives 6.0, which the next line clamps to 5.0.
                scaleFactor *= detector.getScaleFactor();
                // Clamp the zoom between 1x and 5x
                scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));
                // Only the first child is scaled; without children the factor still changes and is
                // applied to nothing.
                if (getChildCount() > 0) {
                    getChildAt(0).setScaleX(scaleFactor);
                    getChildAt(0).setScaleY(scaleFactor);
                }
                // Returning true consumes the step, so the next reported factor is measured from
                // this event.
                return true;
            }

            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                // The flag lets onTouchEvent keep consuming events during a pinch even once only
                // one pointer remains.
                scaling = true;
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                scaling = false;
                super.onScaleEnd(detector);
            }
        });
    }

    public ScaleGestureDetector scaleDetector;
    public float scaleFactor = 1.0f;
    public boolean scaling = false;

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true, later events in the gesture go to onTouchEvent instead, so the
        // detector is never fed the same event twice.
        scaleDetector.onTouchEvent(ev); // 监听双指缩放
        if (ev.getPointerCount() > 1) { // 多指触摸
            return true; // 拦截多指触摸事件
        }
        return super.onInterceptTouchEvent(ev); // 正常处理单指触摸事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        // A single-finger touch outside a pinch falls through to normal FrameLayout handling.
        if (scaling || event.getPointerCount() > 1) {
            return true; // 拦截多指触摸事件
        }

        return super.onTouchEvent(event);
    }
}
