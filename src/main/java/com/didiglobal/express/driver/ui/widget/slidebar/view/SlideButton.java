/*
 * Implements a slide-to-unlock control: a foreground thumb is dragged horizontally across a
 * background track, and releasing it far enough moves it past the end, notifies an
 * OnUnlockListener and sends an "onUnLock" event to React Native; otherwise it animates back to
 * the start. onInterceptTouchEvent classifies the gesture once it passes the slop, and
 * onTouchEvent then either moves the thumb or, for vertical gestures, returns false.
 * gestureDirection and the interceptDownX/Y pair are shared between the intercept path and
 * dispatchTouchDirection. initView must have run, which all constructors ensure, before the
 * setters, since most of them dereference the inflated child views without checks.
 */
package com.didiglobal.express.driver.ui.widget.slidebar.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.utils.DensityUtil;
import com.didiglobal.express.driver.utils.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;

public class SlideButton extends FrameLayout {
    public View foregroundView;
    public View backgroundView;
    public TextView foregroundLabel = null;
    public TextView backgroundLabel;
    public TextView successLabel;
    public LottieAnimationView arrowView;
    /**
     * Set once in initView to the thumb's horizontal footprint: the parent's left and right
     * padding, plus the arrow's left and right margins, plus the thumb width dimension. It serves
     * both as the hit-test width on press and as the amount subtracted from this view's width to
     * get the track length.
     */
    public float maxSlideDistance = 0;
    public boolean dragging = false;
    /**
     * Current x position of the thumb in this view's coordinates. startOffset saves its value at
     * press time, and pressDownX saves the finger x at press time.
     */
    public float thumbOffset = 0;
    public float startOffset = 0;
    public float pressDownX = 0;
    public float interceptDownX = 0;
    public float interceptDownY = 0;
    /**
     * Compared directly with getX/getY differences, so it is measured in raw pixels, not scaled by
     * density.
     */
    public static final int TOUCH_SLOP = 8;
    public OnUnlockListener unlockListener = null;
    public boolean draggable = true;
    /**
     * Holds DOWN while undecided, and MOVE_HORIZONTAL or MOVE_VERTICAL once the intercept logic
     * has classified the gesture.
     */
    public int gestureDirection = 0;
    public OnTouchEventListener touchEventListener;

    public final static int DOWN = 0;
    public static final int UP = 1;
    /**
     * The values 1001 and 1002 differ from DOWN and UP, so a touch listener can tell a direction
     * report apart from a forwarded raw action.
     */
    public static int MOVE_VERTICAL = 1001;
    public static int MOVE_HORIZONTAL = 1002;

    /**
     * Positions the thumb through setX. The thumb's layout margins are not touched, so the
     * requestLayout calls after it do not undo the offset.
     */
    private void setMarginLeftExtra(float leftMargin) {
        if (foregroundView != null) {
            foregroundView.setX(leftMargin);
        }
    }

    public SlideButton(final Context context) {
        this(context, null);
    }

    public SlideButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * thumbOffset is reset at once, even when animating, so a press during the 300 ms animation is
     * hit-tested as if the thumb were already at 0. The animated branch starts from the thumb's
     * actual x, for example 300 after an unlock, and does not restore the foreground label's
     * alpha.
     */
    public void slideBack(boolean transition) {
        showSlidingState();
        thumbOffset = 0;
        if (!transition) {
            foregroundLabel.setAlpha(1);
            setMarginLeftExtra(0);
            foregroundView.requestLayout();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(foregroundView.getX(), 0);
            animator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                setMarginLeftExtra(value);
                foregroundView.requestLayout();
            });
            animator.setDuration(300);
            animator.start();
        }
    }

    public final void showSlidingState() {
        foregroundView.setVisibility(View.VISIBLE);
        successLabel.setVisibility(View.GONE);
        backgroundLabel.setVisibility(View.VISIBLE);
    }

    public final void initView(final Context context, final AttributeSet attrs) {

        // Combined with the outline provider installed by setBackgroundRadius, this clips the
        // thumb and track to rounded corners.
        setClipToOutline(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_slide_button, this, true);

        backgroundView = findViewById(R.id.layout_background);
        // Each view gets its own GradientDrawable so that the color and radius setters can recolor
        // or reshape them independently.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundView.setBackground(backgroundDrawable);

        foregroundLabel = (TextView) findViewById(R.id.text_foreground);
        foregroundView = findViewById(R.id.layout_foreground);
        GradientDrawable foregroundDrawable = new GradientDrawable();
        foregroundView.setBackground(foregroundDrawable);

        arrowView = (LottieAnimationView) findViewById(R.id.image_arrow_unlock);
        backgroundLabel = (TextView) findViewById(R.id.text_background);
        successLabel = (TextView) findViewById(R.id.text_success);

        showSlidingState();

        FrameLayout.LayoutParams arrowParams = (LayoutParams) arrowView.getLayoutParams();
        ViewGroup parent = (ViewGroup) foregroundView.getParent();
        // Reads the arrow's margins as inflated. A later setArrowMarginLeft call changes the
        // layout but does not recompute this value.
        maxSlideDistance = parent.getPaddingLeft() + parent.getPaddingRight() +
                arrowParams.leftMargin + arrowParams.rightMargin +
                context.getResources().getDimensionPixelSize(R.dimen.slidebar_thumb_width);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        // The superclass handler runs for every event before any early return, so pressed and
        // click handling still happen when dragging is disabled.
        super.onTouchEvent(event);
        if (!draggable) {
            // Events are still consumed, so a disabled control keeps the gesture but never moves
            // the thumb.
            return true;
        }
        if (gestureDirection == MOVE_VERTICAL) {
            // Returning false once the gesture is classified as vertical lets the gesture go to
            // the parent for scrolling.
            return false;
        }
        dispatchTouchDirection(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The press only starts a drag inside the thumb's current span, with both ends
            // excluded. With thumbOffset 0 and maxSlideDistance 60, a press at x=30 starts a drag,
            // while a press at x=0 or x=70 does nothing.
            if ((event.getX() > thumbOffset) && (event.getX() < thumbOffset + maxSlideDistance)) {
                dragging = true;
                pressDownX = event.getX();
                startOffset = thumbOffset;
                setPressed(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // unlock once the thumb has covered 80% of the track
            if (dragging && thumbOffset >= (getMeasuredWidth() - maxSlideDistance) * 0.8) {
                // Moves the thumb to the full width, which pushes it out of the visible track. It
                // stays there until slideBack is called.
                setMarginLeftExtra(getMeasuredWidth());
                if (unlockListener != null) {
                    unlockListener.onUnlock();
                }
                sendUnlockEvent(OnUnLockEventResult.success);
            } else {
                if (dragging) {
                    slideBackAnimated();
                }
            }
            dragging = false;
            setPressed(false);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                // The offset follows the finger relative to where the press began. For example,
                // with startOffset 0, pressDownX 30 and a move to x=250, the offset becomes 220.
                thumbOffset = startOffset + (event.getX() - pressDownX);
                if (thumbOffset <= 0) {
                    thumbOffset = 0;
                }
                // Reaching the end of the track snaps the offset to the full width. With width 300
                // and footprint 60, a move to an offset of 260 becomes 300, which always passes
                // the unlock check on release.
                if (thumbOffset >= getMeasuredWidth() - maxSlideDistance) {
                    thumbOffset = getMeasuredWidth();
                }
                setMarginLeftExtra(thumbOffset);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                // A cancelled drag never unlocks; it always animates back.
                slideBackAnimated();
            }
            dragging = false;
            setPressed(false);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Runs before onTouchEvent for events over children. Its direction decision is what makes
        // onTouchEvent return false for vertical gestures.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下的位置
                interceptDownX = ev.getX();
                interceptDownY = ev.getY();
                // 初始化方向为未知
                gestureDirection = DOWN;
                // 告诉父 View 不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 当手指移动时，确定是否拦截触摸事件
                if (gestureDirection == DOWN) {
                    float dx = Math.abs(ev.getX() - interceptDownX);
                    float dy = Math.abs(ev.getY() - interceptDownY);
                    // The direction is decided only once per gesture, on the first move that
                    // exceeds the slop on either axis. A tie after the slop counts as vertical.
                    if (dx > TOUCH_SLOP || dy > TOUCH_SLOP) {
                        if (dx > dy) {
                            // 水平方向滑动，拦截触摸事件
                            gestureDirection = MOVE_HORIZONTAL;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        } else {
                            // 垂直方向滑动，不拦截触摸事件
                            gestureDirection = MOVE_VERTICAL;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 当手指抬起时，重置方向并允许父 View 拦截触摸事件
                gestureDirection = DOWN;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 如果触摸事件被取消，重置方向并允许父 View 拦截触摸事件
                gestureDirection = DOWN;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setDragable(boolean choice) {
        // The arrow's visibility mirrors draggable, so a disabled control shows no arrow hint.
        if (choice) {
            arrowView.setVisibility(VISIBLE);
            draggable = true;
        } else {
            arrowView.setVisibility(GONE);
            draggable = false;
        }
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.unlockListener = listener;
    }

    public void showSuccessState() {
        foregroundView.setVisibility(View.GONE);
        successLabel.setVisibility(View.VISIBLE);
        backgroundLabel.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the track drawable is recolored, and this view's own background is left unset. The
        // null check turns calls made before initView has assigned backgroundView into no-ops.
        if (backgroundView != null) {
            Drawable drawable = backgroundView.getBackground();
            if (drawable instanceof GradientDrawable) {
                // mutate() gives the drawable its own state, so the color change does not leak
                // into other drawables sharing the same constant state.
                GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                gradientDrawable.setColor(color);
                backgroundView.setBackground(gradientDrawable);
            }
        }
    }

    public void setLabel(CharSequence text) {
        foregroundLabel.setText(text);
    }

    public void setLabelSize(int size) {
        // The foreground text size is in dp, so it ignores the user's font scale, unlike the
        // background and success labels, which use sp.
        foregroundLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setForegroundColor(int color) {
        if (foregroundView != null) {
            Drawable drawable = foregroundView.getBackground();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                gradientDrawable.setColor(color);
                foregroundView.setBackground(gradientDrawable);
            }
        }
    }

    public void setLabelColor(int color) {
        foregroundLabel.setTextColor(color);
    }

    public void setBackgroundLabel(String label) {
        backgroundLabel.setText(label);
    }

    public void setBackgroundLabelSize(int textSize) {
        backgroundLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setBackgroundLabelColor(int color) {
        backgroundLabel.setTextColor(color);
    }

    public void setSuccessLabel(String label) {
        successLabel.setText(label);
    }

    public void setSuccessLabelSize(int textSize) {
        successLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setSuccessLabelColor(int color) {
        successLabel.setTextColor(color);
    }

    public void slideBackAnimated() {
        slideBack(true);
    }

    public void setBackgroundRadius(float backgroundRadius) {
        // The same pixel radius is applied to the track, the thumb and the view outline, so all
        // three corners line up.
        final int cornerRadiusPx = UIUtils.dpToPxByDensity(getContext(), backgroundRadius);
        GradientDrawable mutateDrawable = (GradientDrawable) backgroundView.getBackground().mutate();
        mutateDrawable.setCornerRadius(cornerRadiusPx);
        backgroundView.setBackground(mutateDrawable);
        GradientDrawable foregroundDrawable = (GradientDrawable) foregroundView.getBackground().mutate();
        foregroundDrawable.setCornerRadius(cornerRadiusPx);
        foregroundView.setBackground(foregroundDrawable);

        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view != null && outline != null) {
                    // The outline is computed from the view's size at query time, so it follows
                    // later size changes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadiusPx);
                }
            }

        };
        setOutlineProvider(provider);
    }

    public void setArrowType(int type) {
        switch (type) {
            case SlideArrowType.BIG:
                arrowView.setAnimation("lottie/process_arrow_big/data.json");
                break;
            case SlideArrowType.SMALL:
                arrowView.setAnimation("lottie/process_arrow_small/data.json");
                break;
            // Any unrecognized type falls back to the big arrow animation.
            default:
                arrowView.setAnimation("lottie/process_arrow_big/data.json");
        }
    }

    public void setArrowMarginLeft(int marginLeft) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) arrowView.getLayoutParams();
        // The margin is given in dp and converted to pixels before being applied.
        marginLayoutParams.leftMargin = DensityUtil.INSTANCE.dpIntToPx(marginLeft);
        arrowView.setLayoutParams(marginLayoutParams);
    }

    public void setTouchEventListener(OnTouchEventListener onTouchEventListener) {
        touchEventListener = onTouchEventListener;
    }

    // Reports the touch action to the listener; moves are reported as horizontal or vertical.
    public final void dispatchTouchDirection(MotionEvent event) {
        // Without a listener nothing is tracked here. This method also overwrites interceptDownX/Y
        // on a press, the same fields the intercept logic uses.
        if (touchEventListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    interceptDownX = event.getX();
                    interceptDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(event.getX() - interceptDownX);
                    float dy = Math.abs(event.getY() - interceptDownY);
                    // Unlike the intercept logic, no slop is applied. Every move is reported as a
                    // direction, and zero movement (dx = dy = 0) counts as vertical.
                    if (dx <= dy) {
                        touchEventListener.onTouchAction(MOVE_VERTICAL);
                    } else {
                        touchEventListener.onTouchAction(MOVE_HORIZONTAL);
                    }
                    return;
            }
            // Actions other than move are forwarded unchanged, so a press arrives as 0 and a
            // release as 1, matching DOWN and UP.
            touchEventListener.onTouchAction(event.getAction());
        }
    }

    public interface OnUnlockListener {
        void onUnlock();
    }

    public interface OnTouchEventListener {
        void onTouchAction(int action);
    }

    public enum OnUnLockEventResult {success, error}

    public void sendUnlockEvent(OnUnLockEventResult result) {
        // Outside a React Native context nothing is sent, although the OnUnlockListener has
        // already been called by the caller.
        if (getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) getContext();
            int surfaceId = UIManagerHelper.getSurfaceId(reactContext);
            EventDispatcher eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, getId());

            WritableMap resultMap = Arguments.createMap();
            // The enum constant's name becomes the payload, for example {"result": "success"}. In
            // this class only success is ever sent.
            resultMap.putString("result", result.name());

            var selectChange = new OnUnLockEvent(surfaceId, this.getId(), resultMap);

            // The dispatcher lookup uses this view's id as its React tag. If no dispatcher is
            // found, the event is dropped silently.
            if (eventDispatcher != null) {
                eventDispatcher.dispatchEvent(selectChange);
            }
        }
    }

    public static class OnUnLockEvent extends Event<OnUnLockEvent> {
        public final WritableMap payload;

        public OnUnLockEvent(int surfaceId, int viewId, WritableMap payload) {
            super(surfaceId, viewId);
            this.payload = payload;
        }

        @Override
        public String getEventName() {
            // React Native delivers the payload from getEventData under this event name.
            return "onUnLock";
        }

        @Override
        public WritableMap getEventData() {
            return payload;
        }
    }
}
