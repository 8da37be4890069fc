/*
 * Makes a bottom-sheet container that slides itself vertically with translationY between three
 * resting offsets: minTopMargin (STATE_MIN, the highest), an optional defaultTopMargin
 * (STATE_DEFAULT), and a collapsed offset derived from maxTopMargin (STATE_MAX). Drags arrive two
 * ways: raw finger moves on the header view, and nested pre-scrolls from the body scroll view.
 * Both clamp the shift, move the view and add the signed amount to touchOffset, where positive
 * means upward. On finger up or cancel, settleOnRelease uses touchOffset and the current offset
 * either to animate to a resting offset or to record the nearest state. onMeasure re-applies the
 * recorded state's offset whenever no drag or animation is active.
 */
package com.didiglobal.express.driver.hummer.export;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.didi.hummer.render.style.HummerLayout;
import com.didi.hummer.render.utility.DPUtil;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.facebook.yoga.android.YogaLayout;

public class NestedScroller extends LinearLayout {

    public static final String TAG = "NestedScroller";

    public interface StateCallback {
        void onStateChanged(int state);
    }

    public static final int STATE_DEFAULT = 1;

    /**
     * Collapsed state, resting at getRealMaxMargin; the callback receives these values through
     * setState.
     */
    public static final int STATE_MAX = 0;

    /**
     * Fully raised state, resting at minTopMargin.
     */
    public static final int STATE_MIN = 2;

    public NestedScrollView mHeaderScrollView;

    public NestedScrollView mScrollView;

    /**
     * Net drag in pixels since the last ACTION_DOWN, positive when the sheet moved up;
     * settleOnRelease compares it with plus or minus touchSlop to decide the swipe direction.
     */
    public float touchOffset;

    public float touchSlop;

    /**
     * While true, onMeasure leaves translationY alone. UP and CANCEL clear it; onMeasure also
     * leaves translationY alone while the release animation runs.
     */
    public boolean touching = false;

    /**
     * Raw starting values, used until the setters replace them; maxTopMargin is also overwritten
     * in onMeasure whenever the header has a measured height.
     */
    public float minTopMargin = 100;

    public float maxTopMargin = 500;

    /**
     * -1 means no default stop; settleOnRelease tests for != -1, while isInDragRange treats any
     * value <= 0 the same way.
     */
    public float defaultTopMargin = -1;

    /**
     * Height of the area the sheet moves in, set through setContainerHeight and used in every
     * max-offset calculation.
     */
    public float containerHeight;

    /**
     * When true, header drags are swallowed without moving the view, and nested pre-scrolls go
     * straight to the superclass.
     */
    public boolean fullscreen;

    public boolean expanded = true;

    /**
     * Last recorded resting state; onMeasure uses it to put the view back after its height
     * changes.
     */
    public int state = STATE_DEFAULT;

    public HummerLayout mHeaderView;

    public YogaNode mScrollNode;

    public float headerOffset;

    public StateCallback stateCallback;

    /**
     * Kept so a new settle animation can cancel the old one, and so onMeasure can tell that one is
     * running.
     */
    public ObjectAnimator animator;

    public NestedScroller(Context context) {
        super(context);
        initViews(context);
    }

    public NestedScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The state is recorded only when the animation ends. Animator.cancel on a running animator
     * also fires its onAnimationEnd, so an interrupted animation still records its own target
     * state before this one starts.
     */
    public final void animateTranslation(float from, float to, final int targetState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, "translationY", from, to)
                .setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                setState(targetState);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    /**
     * Sees every event before the children do, so these flags are set whether the gesture lands on
     * the header or the body. MOVE sets touching, which stops onMeasure from repositioning
     * mid-drag; DOWN zeroes touchOffset so each gesture counts from nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指抬起或取消时统一校准弹窗状态
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;

            case MotionEvent.ACTION_DOWN:
                touching = false;
                touchOffset = 0;
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                settleOnRelease();
                break;

            case MotionEvent.ACTION_CANCEL:
                touching = false;
                settleOnRelease();
                break;
            default:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stacks a header scroll view wrapping mHeaderView above a body scroll view that fills the
     * width and wraps its content. Nested scrolling is enabled on both so their scrolls are
     * offered to onNestedPreScroll first. touchSlop is the platform's minimum distance for a drag
     * to count as a swipe.
     */
    public final void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        mScrollView = new NestedScrollView(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        mScrollView.setNestedScrollingEnabled(true);
        mScrollView.setBackgroundColor(getResources().getColor(R.color.transparent));

        LinearLayout.LayoutParams mScrollViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mScrollViewLayoutParams.gravity = Gravity.BOTTOM;

        mHeaderScrollView = new NestedScrollView(context);
        mHeaderScrollView.setNestedScrollingEnabled(true);
        mHeaderScrollView.setBackgroundColor(getResources().getColor(R.color.transparent));

        mHeaderView = new HummerLayout(context);
        mHeaderScrollView.addView(mHeaderView);

        addView(mHeaderScrollView);
        addView(mScrollView, mScrollViewLayoutParams);

        installHeaderTouchListener();

        // A standalone Yoga node that carries the body scroll view as its data and is measured
        // through YogaLayout's view measure function; it is exposed as a public field.
        mScrollNode = YogaNodeFactory.create();
        mScrollNode.setData(mScrollView);
        YogaLayout.ViewMeasureFunction function = new YogaLayout.ViewMeasureFunction();
        mScrollNode.setMeasureFunction(function);
    }

    /**
     * Returns defaultTopMargin as stored, which is -1 when no default was ever set.
     */
    private float getRealDefaultMargin() {
        final float margin;
        margin = defaultTopMargin;
        return margin;
    }

    /**
     * Example: measured height 700, containerHeight 800 and maxTopMargin 660 give 700 - 140 = 560.
     * When onMeasure derived maxTopMargin, 800 - 660 equals header height plus headerOffset.
     */
    private float getRealMaxMargin() {
        // 收起状态下弹窗顶边的位置，随弹窗测量高度变化
        return getMeasuredHeight() - (containerHeight - maxTopMargin);
    }

    private float getRealMinMargin() {
        return minTopMargin;
    }

    /**
     * The callback fires only on a real change and runs before the field is updated, so during the
     * callback this.state still holds the old value.
     */
    private void setState(int state) {
        if (this.state != state) {
            if (stateCallback != null) {
                stateCallback.onStateChanged(state);
            }
        }
        this.state = state;
    }

    /**
     * The header gets raw finger moves rather than nested scrolls. The listener returns true for
     * every event, so the header keeps the whole gesture; an Exception thrown while installing the
     * listener is logged instead of propagated.
     */
    public final void installHeaderTouchListener() {
        try {
            mHeaderView.setOnTouchListener(new View.OnTouchListener() {

                private float lastRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //弹窗处于全屏的情况下，禁止拖动。
                    if (fullscreen) {
                        return true;
                    }

                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_MOVE:
                            // Positive when the finger moves up: a previous raw Y of 600 and a
                            // current one of 580 give 20.
                            final float lastRawYCurrent = lastRawY - event.getRawY();
                            lastRawY = event.getRawY();

                            final float translationY = getTranslationY();

                            // Upward drag while still below minTopMargin. The shift is capped at
                            // the current translation, so one step can go past minTopMargin but
                            // not below zero: 150 with a delta of 80 lands on 70. settleOnRelease
                            // snaps offsets between 0 and minTopMargin back up.
                            final boolean atMinMargin = lastRawYCurrent > 0 && translationY > getRealMinMargin();

                            final float consumedY;
                            if (atMinMargin) {
                                consumedY = Math.min(lastRawYCurrent, (int) translationY);
                            } else {
                                consumedY = lastRawYCurrent;
                            }

                            final boolean atMaxMargin = consumedY < 0 && translationY < maxTopMargin &&
                                    getMeasuredHeight() > containerHeight - maxTopMargin;

                            final float consumedWithMax;
                            if (atMaxMargin) {
                                // Limits a downward shift so it lands exactly on maxTopMargin:
                                // translation 450, max 500 and delta -80 give max(-80, -50) = -50,
                                // ending at 500.
                                consumedWithMax = Math.max(consumedY, (int) (translationY - maxTopMargin));
                            } else {
                                consumedWithMax = consumedY;
                            }

                            if (atMinMargin || atMaxMargin) {
                                setTranslationY(translationY - consumedWithMax);
                                touchOffset += consumedWithMax;
                            }
                            break;

                        case MotionEvent.ACTION_DOWN:
                            touchOffset = 0;
                            lastRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            settleOnRelease();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * The bounds are strict: with min 100, default 300 and max 500, a y of 300 or 500 is out of
     * range, so a sheet sitting exactly on a stop goes through the nearest-state branch of
     * settleOnRelease.
     */
    public final boolean isInDragRange(float y) {
        if (defaultTopMargin <= 0) {
            return y > minTopMargin && y < maxTopMargin;
        } else {
            return (y > minTopMargin && y < defaultTopMargin) || (y > defaultTopMargin && y < maxTopMargin);
        }
    }

    /**
     * If the view is not measured yet, only the state is recorded, and the next onMeasure moves it
     * to getRealMaxMargin.
     */
    public void collapse() {
        if (getMeasuredHeight() > 0) {
            float defaultTopMargin = getRealMaxMargin();
            setTranslationY(defaultTopMargin);
        }
        expanded = false;
        setState(STATE_MAX);
    }

    public HummerLayout getHeaderView() {
        return mHeaderView;
    }

    public NestedScrollView getScroller() {
        return this.mScrollView;
    }

    /**
     * Same deferral as collapse: with no measured height, onMeasure applies the default offset
     * later.
     */
    public void showDefault() {
        setState(STATE_DEFAULT);
        if (getMeasuredHeight() > 0) {
            float defaultTopMargin = getRealDefaultMargin();
            setTranslationY(defaultTopMargin);
        }
    }

    public void expand() {
        float defaultTopMargin = minTopMargin;
        setTranslationY(defaultTopMargin);
        expanded = true;
        setState(STATE_MIN);
    }

    /**
     * Inside the drag range, direction decides. A net upward drag beyond touchSlop goes to the
     * default stop if the sheet is below it, otherwise fully up. A net downward drag goes to the
     * default stop if the sheet is above it, otherwise to collapsed. A drag within touchSlop
     * leaves both the position and the state unchanged.
     */
    public final void settleOnRelease() {
        final float currY = getTranslationY();

        if (isInDragRange(currY)) {

            if (touchOffset > touchSlop) {

                // Example with default 300: an upward release at 400 animates to 300, while one at
                // 250 animates to minTopMargin.
                if (defaultTopMargin != -1 && currY > defaultTopMargin) {
                    animateTranslation(currY, getRealDefaultMargin(), STATE_DEFAULT);
                } else {
                    expanded = true;
                    animateTranslation(currY, getRealMinMargin(), STATE_MIN);
                }

            } else if (touchOffset < -touchSlop) {
                if (defaultTopMargin != -1 && currY < defaultTopMargin) {
                    animateTranslation(currY, getRealDefaultMargin(), STATE_DEFAULT);
                } else {
                    expanded = false;
                    animateTranslation(currY, getRealMaxMargin(), STATE_MAX);
                }
            }

        } else {
            // Covers the overshoot that the capped upward shift allows.
            if (currY < minTopMargin && currY > 0) {
                expanded = true;
                animateTranslation(currY, getRealMinMargin(), STATE_MIN);
            }

            // The view is not moved here; only the nearest stop's state is recorded, measured
            // against raw maxTopMargin. Example: currY 500 with max 500, default 300 and min 100
            // gives distances 0, 200 and 400, so STATE_MAX. An unset default is measured as -1.
            final float diffToMax = Math.abs(currY - maxTopMargin);
            final float diffToDefault = Math.abs(currY - defaultTopMargin);
            final float diffToMin = Math.abs(currY - minTopMargin);
            if (diffToMax < diffToDefault) {
                if (diffToMax < diffToMin) {
                    expanded = false;
                    setState(STATE_MAX);
                } else {
                    expanded = true;
                    setState(STATE_MIN);
                }

            } else if (diffToMin > diffToDefault) {
                setState(STATE_DEFAULT);
            } else {
                expanded = true;
                setState(STATE_MIN);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //在弹窗动态变高的时候，调整弹窗的可以向上拖动的最大范围。
        if (mHeaderView != null && mHeaderView.getMeasuredHeight() > 0) {
            // Tracks a header whose height changes: container 800, header 120 and headerOffset 20
            // give 660.
            maxTopMargin = containerHeight - mHeaderView.getMeasuredHeight() - headerOffset;
        }

        // Skipping here keeps layout passes caused by drag or animation moves from snapping the
        // view back.
        if (touching || (animator != null && animator.isRunning())) {
            return;
        }

        if (getMeasuredHeight() == 0) {
            return;
        }

        // view measured height 变化后根据视图记录的状态（state）重新修正视图位置
        int state = this.state;
        switch (state) {
            case STATE_MAX:
                float defaultTopMargin = getRealMaxMargin();
                setTranslationY(defaultTopMargin);
                break;
            case STATE_MIN:
                defaultTopMargin = getRealMinMargin();
                setTranslationY(defaultTopMargin);
                break;
            case STATE_DEFAULT:
                defaultTopMargin = getRealDefaultMargin();
                setTranslationY(defaultTopMargin);
                break;
            default:
                break;
        }
    }

    /**
     * Accepting every nested scroll lets the body's scrolls reach onNestedPreScroll.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    /**
     * Runs before the scrolling child uses dy; positive dy means an upward scroll. The clamping
     * matches the header listener, but a downward move also waits until the target cannot scroll
     * further up, so the body's content returns to its top before the sheet drops.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        if (fullscreen) {
            super.onNestedPreScroll(target, dx, dy, consumed);
            return;
        }

        final float translationY = getTranslationY();

        final boolean atMinMargin = dy > 0 && translationY > getRealMinMargin();

        final int consumedY;
        if (atMinMargin) {
            consumedY = Math.min(dy, (int) translationY);
        } else {
            consumedY = dy;
        }

        final boolean atMaxMargin = consumedY < 0 && translationY < maxTopMargin &&
                getMeasuredHeight() > containerHeight - maxTopMargin && !target.canScrollVertically(-1);

        final int consumedWithMax;
        if (atMaxMargin) {
            consumedWithMax = Math.max(consumedY, (int) (translationY - maxTopMargin));
        } else {
            consumedWithMax = consumedY;
        }

        if (atMinMargin || atMaxMargin) {
            setTranslationY(translationY - consumedWithMax);
            // Tells the child how much of dy the sheet took, so it scrolls only the rest.
            consumed[1] = consumedWithMax;
            touchOffset += consumedWithMax;
        }
        // When neither branch applied, consumedWithMax equals dy, so the full delta is forwarded.
        super.onNestedPreScroll(target, dx, consumedWithMax, consumed);
    }

    public void setBodyBackgroundColor(int color) {
        if (mScrollView != null) {
            mScrollView.setBackgroundColor(color);
        }
    }

    /**
     * Each setter stores its value through DPUtil.a. setDefaultTopMargin and setMinTopMargin also
     * move the view at once.
     */
    public void setContainerHeight(int height) {
        this.containerHeight = DPUtil.a(getContext(), height);
    }

    public void setDefaultTopMargin(int margin) {
        defaultTopMargin = DPUtil.a(getContext(), margin);
        setTranslationY(defaultTopMargin);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = DPUtil.a(getContext(), headerOffset);
    }

    public void setMaxTopMargin(int maxMargin) {
        this.maxTopMargin = DPUtil.a(getContext(), maxMargin);
    }

    public void setMinTopMargin(int minMargin) {
        this.minTopMargin = DPUtil.a(getContext(), minMargin);
        setTranslationY(minTopMargin);
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

}
