/*
 * prepare creates the drawing view, and attachView adds it to the container, or to the decor view
 * when the container is not a ViewGroup. start and stop run the animator. Each animation frame
 * sets the progress and invalidates the view, whose onDraw calls draw, so subclasses only map
 * progress to a picture. Animator start and end are passed on to the optional callback.
 */
package com.didi.global.loading.render;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.didi.global.loading.ILoadingRender;

/**
 * A render that draws frames of a repeating 0..1 animation on its own view: subclasses place their
 * drawing for a progress (setProgress) and draw it (draw).
 */
public abstract class AnimationLoadingRender implements ILoadingRender, Animator.AnimatorListener {
    public static final long DURATION = 1500;

    /**
     * Runs from 0 to 1 over 1.5 s, linearly; the value is the progress passed to setProgress.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private View view;
    private Callback callback;

    protected AnimationLoadingRender() {
        animator.setDuration(DURATION);
        // Repeats forever, so the animator ends only through cancel in stop.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(this);
        // Progress is set before invalidating, so the next onDraw uses this frame's value; frames
        // before prepare only update the progress.
        animator.addUpdateListener(a -> {
            setProgress((float) a.getAnimatedValue());
            if (view != null) {
                view.invalidate();
            }
        });
    }

    public abstract void setProgress(float progress);

    public abstract void draw(Canvas canvas, Rect bounds);

    @Override
    public void prepare(Context context, Bundle bundle) {
        // The view exists before the callback's onCreate runs, and it is replaced if prepare is
        // called again.
        view = createView(context, bundle);
        if (callback != null) {
            callback.onCreate(bundle);
        }
    }

    /** The view the frames are drawn on. */
    public View createView(Context context, Bundle argument) {
        return new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                AnimationLoadingRender.this.draw(canvas, getBounds());
            }
        };
    }

    @Override
    public void attachView(View container, ViewGroup decorView) {
        // For example, Loading passes its FrameLayout layer as the container, so the view goes
        // into the layer and not into the decor view.
        attachView(container, decorView, container instanceof ViewGroup ? (ViewGroup) container : decorView);
    }

    /** Adds the view to parent, as wide as the container and as high as the bounds. */
    public void attachView(View container, ViewGroup decorView, ViewGroup parent) {
        // Before prepare there is no view, so nothing is added.
        if (view == null || parent == null) {
            return;
        }
        Rect bounds = getBounds();
        // The height is at least 1 px, so empty bounds still give a laid-out view.
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, bounds.height())));
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View getView() {
        return view;
    }

    public void onStartLoading() {
        animator.start();
    }

    public void onStopLoading() {
        // Cancel makes the animator report cancel and then end, so onAnimationEnd below passes
        // onStop to the callback.
        animator.cancel();
    }

    @Override
    public void start() {
        onStartLoading();
    }

    @Override
    public void stop() {
        onStopLoading();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
