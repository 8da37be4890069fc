/*
 * Runs a numeric tween on Android's ValueAnimator and passes each frame's value to a script
 * callback. The script-set fields are read only by animUpdate. It cancels any earlier animator,
 * builds a new one from start to end with the current duration, delay, repeat count and easing,
 * and starts it. One updateListener is attached to every animator and reads animUpdateCallback on
 * each frame, so on can swap the callback mid-run.
 */
package com.didiglobal.express.driver.hummer.export;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.core.engine.JSCallback;

@Component("ValueAnimation")
public class ValueAnimation {
    @JsProperty("start")
    protected float start;

    @JsProperty("end")
    protected float end;

    @JsProperty("duration")
    protected float duration;

    @JsProperty("delay")
    protected float delay;

    @JsProperty("repeatCount")
    protected int repeatCount;

    @JsProperty("easing")
    protected String easing;

    /**
     * Holds the latest animator so that a restart or stop can cancel it. It is null before the
     * first start and after stop.
     */
    protected Animator animator;
    protected JSCallback animUpdateCallback;
    protected ValueAnimator.AnimatorUpdateListener updateListener = animator -> {
        // The cast holds because ofFloat produces Float values.
        float value = (float) animator.getAnimatedValue();
        if (animUpdateCallback != null) {
            animUpdateCallback.call(value);
        }
    };

    public ValueAnimation(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public void animUpdate() {
        if (this.animator != null) {
            // Cancelling first keeps an older animator from feeding the same shared listener.
            this.animator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        this.animator = animator;
        animator.setDuration(getAnimDuration());
        // The count is passed as is: 0 plays once, and ValueAnimator reads -1 as infinite.
        animator.setRepeatCount(repeatCount);
        animator.setStartDelay(getAnimDelay());
        animator.setInterpolator(getInterpolator());
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public int getAnimDelay() {
        // Seconds become milliseconds with truncation, so 1.25 gives 1250 and 0.0004 gives 0.
        return (int)(delay * 1000);
    }

    public long getAnimDuration() {
        return (long) (duration * 1000);
    }

    public TimeInterpolator getInterpolator() {
        if ("linear".equalsIgnoreCase(easing)) {
            return new LinearInterpolator();
        }
        if ("ease-in".equalsIgnoreCase(easing)) {
            return new AccelerateInterpolator();
        }
        if ("ease-out".equalsIgnoreCase(easing)) {
            return new DecelerateInterpolator();
        }
        if ("ease-in-out".equalsIgnoreCase(easing)) {
            return new AccelerateDecelerateInterpolator();
        }
        // A null, unknown or ease-in-out easing all get this curve. Matching ignores case, so
        // LINEAR selects the linear curve.
        return new AccelerateDecelerateInterpolator();
    }

    public boolean isRunning() {
        if (animator != null && animator.isRunning()) {
            return true;
        }
        return false;
    }

    @JsMethod("on")
    public void on(String type, JSCallback callback) {
        // Other event types are ignored, and a null type never matches.
        if ("update".equalsIgnoreCase(type)) {
            animUpdateCallback = callback;
        }
    }

    @JsMethod("startAnim")
    public void start() {
        animUpdate();
    }

    public void stop() {
        // The animator is cancelled and dropped whenever one exists, including during its start
        // delay. The callback is released either way.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animUpdateCallback != null) {
            animUpdateCallback.release();
        }
    }
}
