/*
 * Each startRotation builds a new endless rotation and starts it, replacing any animation the view
 * had. stopRotation clears it, and the image shows unrotated again.
 */
package com.didiglobal.express.driver.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A loading image that turns round its centre, once a second, between startRotation and
 * stopRotation.
 */
public class RotatedImageView extends AppCompatImageView {

    public RotatedImageView(Context context) {
        super(context);
    }

    public RotatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRotation() {
        // The pivot sits at 0.5 of the view's own width and height, so the image turns about its
        // centre.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000L);
        rotation.setRepeatCount(Animation.INFINITE);
        // Linear interpolation keeps the speed even, so each 1000 ms turn runs into the next with
        // no slowdown at 0 degrees.
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    public void stopRotation() {
        clearAnimation();
    }
}
