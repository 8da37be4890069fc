/*
 * show first hides any loading on the same view, records this instance in the static map, and
 * schedules attach on the main thread. attach builds the layer and render only if this instance is
 * still the one mapped to the view. hide removes the entry and dismisses: it cancels a pending
 * attach, stops the render and detaches the layer.
 */
package com.didi.global.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A loading shown over a view: a layer in the config's background colour with the render of the
 * config's type, laid at the config's gravity, after the config's start delay. One per view.
 */
public class Loading {
    /**
     * Weak keys, so the map alone does not keep a removed view alive; its entry goes with it.
     */
    private static final Map<View, Loading> SHOWING = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final View target;
    private final LoadingConfig config;
    private FrameLayout layer;
    private ILoadingRender render;
    /**
     * One Runnable instance, so dismiss can cancel exactly the attach that show posted.
     */
    private final Runnable start = this::attach;

    private Loading(Context context, View target, LoadingConfig config) {
        this.context = context;
        this.target = target;
        this.config = config;
    }

    public static Loading make(Context context, View target, LoadingConfig config) {
        return new Loading(context, target, config);
    }

    /** Shows it, replacing one already on the view. */
    public void show() {
        hide(target);
        SHOWING.put(target, this);
        // A negative start delay is treated as zero.
        MAIN.postDelayed(start, Math.max(0, config.getStartDelay()));
    }

    private void attach() {
        // A later show or a hide during the delay has replaced or removed this entry, so the stale
        // attach does nothing.
        if (!(target instanceof ViewGroup) || SHOWING.get(target) != this) {
            return;
        }
        render = (config.getRenderType() == null ? LoadingRenderType.ANIMATION : config.getRenderType()).createRender();
        render.prepare(context, config.getExtras() == null ? new android.os.Bundle() : config.getExtras());
        layer = new FrameLayout(context);
        layer.setBackgroundColor(config.getBackgroundColor());
        // A clickable layer takes touches, so when the loading is not cancelable, input to the
        // views under it is blocked.
        layer.setClickable(!config.isCancelable());
        ((ViewGroup) target).addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layer is a ViewGroup, so AnimationLoadingRender adds its view into the layer and
        // gives it FrameLayout params, which the gravity step below needs.
        render.attachView(layer, (ViewGroup) target.getRootView());
        View view = render.getView();
        if (view != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = config.getGravity();
        }
        render.start();
    }

    private void dismiss() {
        // Hiding before the start delay ends cancels the attach, so nothing is ever added.
        MAIN.removeCallbacks(start);
        if (render != null) {
            render.stop();
        }
        // The layer is removed only if it was attached.
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    public static void hide(View target) {
        Loading loading = SHOWING.remove(target);
        if (loading != null) {
            loading.dismiss();
        }
    }

    public static boolean isShowing(View target) {
        // True from show until hide, including while the start delay is still running.
        return SHOWING.containsKey(target);
    }
}
