/*
 * A lazily created singleton holds the application context and the WindowManager. It adds each
 * view inside its own FloatingView wrapper as a separate overlay window and keeps the wrappers so
 * removeAllViews can take them all down. The wrapper watches touches: below the touch slop they
 * pass to the child as taps. Past the slop it intercepts, moves the window with the finger and
 * snaps it to a side on release. It does this by editing the same LayoutParams object that addView
 * gave the window.
 */
package com.didiglobal.express.driver.ui.widget.floatingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Views floating over other apps (overlay windows). Each view starts at the right edge, halfway
 * down, can be dragged, and on release moves to the nearer side edge, overMargin pixels past it.
 * Taps still reach the view.
 */
public final class FloatingViewManager {
    /**
     * Created on the first getInstance call; the context passed in later calls is ignored.
     */
    private static FloatingViewManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private final List<FloatingView> views = new ArrayList<>();

    private FloatingViewManager(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatingViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingViewManager(context);
        }
        return instance;
    }

    public void addView(View view, Configs configs) {
        Configs c = configs == null ? new Configs() : configs;
        // A WRAP_CONTENT overlay window whose type depends on whether the device runs Android O or
        // later. It is not focusable, so keys and focus stay with the app underneath. It has no
        // layout limits, so it can sit partly off screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // Top-start gravity makes x and y plain offsets from the top-left corner, which the drag
        // and snap math rely on.
        params.gravity = Gravity.TOP | Gravity.START;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Measured ahead of time so its width is known for the starting x before any layout.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // On a screen 1080 pixels wide, a 120-pixel view with overMargin 20 gets x = 980, sticking
        // 20 pixels past the right edge; y at half the screen height puts its top edge at the
        // middle.
        params.x = dm.widthPixels - view.getMeasuredWidth() + c.overMargin;
        params.y = dm.heightPixels / 2;
        FloatingView floatingView = new FloatingView(context, params, c);
        floatingView.addView(view);
        windowManager.addView(floatingView, params);
        views.add(floatingView);
    }

    public void removeAllViews() {
        for (FloatingView v : views) {
            try {
                // Removed at once. A wrapper the window manager no longer has throws
                // IllegalArgumentException, which is skipped so the rest are still removed.
                windowManager.removeViewImmediate(v);
            } catch (IllegalArgumentException ignored) {
                // already detached
            }
            // Detaching the child leaves it without a parent, so the caller can add the same view
            // again later.
            v.removeAllViews();
        }
        views.clear();
    }

    public int getViewCount() {
        return views.size();
    }

    public static class Configs {
        /** Pixels a view may stick out past the screen edge it rests on. */
        public int overMargin;
    }

    private final class FloatingView extends FrameLayout {
        private final WindowManager.LayoutParams params;
        private final Configs configs;
        /**
         * The distance a finger must travel before a touch counts as a drag.
         */
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean dragging;

        FloatingView(Context ctx, WindowManager.LayoutParams params, Configs configs) {
            super(ctx);
            this.params = params;
            this.configs = configs;
            this.touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The down event records the finger and window positions that every drag
                    // offset is measured from.
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    downX = params.x;
                    downY = params.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once either axis passes the slop, returning true takes the rest of the
                    // gesture from the child; with a slop of 16, a 10-pixel wobble stays a tap.
                    if (Math.abs(ev.getRawX() - downRawX) > touchSlop
                            || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The window moves by the finger's raw travel from the down point, so it
                    // tracks the finger even though the window itself is moving.
                    params.x = downX + (int) (ev.getRawX() - downRawX);
                    params.y = downY + (int) (ev.getRawY() - downRawY);
                    update();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The side is chosen by the view's centre. On a 1080-pixel screen, a 120-pixel
                    // view at x = 400 has its centre at 460, which is below 540, so it snaps left
                    // to x = -overMargin.
                    boolean left = params.x + getWidth() / 2 < screenWidth / 2;
                    params.x = left ? -configs.overMargin : screenWidth - getWidth() + configs.overMargin;
                    update();
                    dragging = false;
                    return true;
                default:
                    // Every other event is consumed too, so a down that reaches the wrapper keeps
                    // the rest of the gesture coming here.
                    return true;
            }
        }

        private void update() {
            // Skipped once the window is removed, since updating a view that is not attached to
            // the window manager throws.
            if (isAttachedToWindow()) {
                windowManager.updateViewLayout(this, params);
            }
        }
    }
}
