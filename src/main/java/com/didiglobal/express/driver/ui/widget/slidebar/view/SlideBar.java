/*
 * Slide-to-unlock bar that inflates a layout holding a track background, a label, a sliding float
 * background and a drag handle. onTouchEvent turns a horizontal drag into the float background's
 * left margin through setMarginLeftExtra. Releasing the drag at 70% or more of the available
 * travel fires OnUnlockListener. A shorter release or a cancelled gesture calls reset, which
 * animates the margin back to zero. The offset, dragging and resetAnimation fields carry this
 * state between touch events, and setDragAble turns the tracking on or off.
 */
package com.didiglobal.express.driver.ui.widget.slidebar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.R;

public class SlideBar extends FrameLayout {
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_LEFT = 0;
    private View rootBackground;
    private View dragHandle;
    private View floatBackground;
    private TextView labelView = null;
    /**
     * Pixel width of the zone that counts as the thumb; init computes it, and it is used both for
     * the touch-down hit test and to limit how far the thumb can travel.
     */
    private int thumbWidth = 0;
    private boolean dragging = false;
    /**
     * Current drag distance in pixels from the left edge, applied as the float background's left
     * margin; 0 means the thumb is at rest.
     */
    private int offset = 0;
    /**
     * startOffset and startX are taken at touch-down so that each move is measured from where the
     * gesture began.
     */
    private int startOffset = 0;
    private float startX = 0.0f;
    private int textAlign = 0;
    private OnUnlockListener unlockListener = null;
    private boolean dragEnabled = true;
    /**
     * Kept in a field so that a new touch-down can cancel a snap-back that is still running.
     */
    private ValueAnimator resetAnimation = null;

    public interface OnUnlockListener {
        void onUnlock();
    }

    /**
     * Only this constructor calls init; the other two constructors reach it by chaining.
     */
    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnUnlockListener(OnUnlockListener l) {
        this.unlockListener = l;
    }

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must contain all four view ids looked up below, because the later code
     * uses those views without null checks.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.layout_slidebar, this, true);


        this.rootBackground = findViewById(R.id.slidebar_root_bg);
        GradientDrawable rootBgShape = new GradientDrawable();
        rootBgShape.setColor(0xff414657);
        rootBackground.setBackground(rootBgShape);

        this.labelView = (TextView) findViewById(R.id.slidebar_text_label);

        this.floatBackground = findViewById(R.id.slidebar_float_background);
        GradientDrawable floatBgShape = new GradientDrawable();
        floatBgShape.setColor(0xff00a39e);
        floatBackground.setBackground(floatBgShape);

        this.dragHandle = findViewById(R.id.slidebar_float_view);

        // Attributes are read by index: the label text is at 0 and the alignment at 1, which
        // defaults to ALIGN_LEFT. A view built from code has no attrs and gets ALIGN_CENTER
        // instead.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnlockBar);
            String text = a.getString(0);
            this.labelView.setText(text);
            this.textAlign = a.getInt(1, ALIGN_LEFT);
            a.recycle();
        } else {
            textAlign = ALIGN_CENTER;
        }

        LayoutParams layoutParams = (LayoutParams) dragHandle.getLayoutParams();

        // Width of the draggable thumb area, including the container padding and margins
        ViewGroup parent = (ViewGroup) floatBackground.getParent();
        // For example, parent padding of 4 + 4, margins of 2 + 2 and a thumb dimen of 48 px give a
        // thumbWidth of 60.
        thumbWidth = parent.getPaddingLeft()
                + parent.getPaddingRight()
                + layoutParams.leftMargin
                + layoutParams.rightMargin
                + context.getResources().getDimensionPixelSize(R.dimen.slidebar_thumb_width);
    }

    public void reset() {
        reset(true);
    }

    public void reset(boolean shouldAnimator) {
        // The offset is cleared at once, even when the margin is still animating back. A touch
        // during the animation is therefore hit-tested against the rest position.
        offset = 0;
        if (!shouldAnimator) {
            labelView.setAlpha(1F);
            setMarginLeftExtra(0);
            floatBackground.requestLayout();
        } else {
            LayoutParams layoutParams = (LayoutParams) floatBackground.getLayoutParams();
            // Animates from whatever left margin the thumb has now down to 0, over 300 ms.
            resetAnimation = ValueAnimator.ofInt(layoutParams.leftMargin, 0);
            resetAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    setMarginLeftExtra(value);
                    // The label comes back only when the thumb is nearly at rest and no new press
                    // is active, so pressing again mid-animation keeps it hidden.
                    if (value <= 1 && !isPressed()) {
                        labelView.setAlpha(1F);
                    }
                    floatBackground.requestLayout();
                }
            });
            resetAnimation.setDuration(300);
            resetAnimation.start();
        }
    }

    public void setLabel(CharSequence text) {
        labelView.setText(text);
    }

    public void setLabelSize(int size) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on every path keeps the rest of the gesture coming to this view, even
        // while dragging is disabled.
        super.onTouchEvent(event);
        if (!dragEnabled) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag starts only if the x position lies strictly between offset and offset +
            // thumbWidth. With offset 0 and thumbWidth 60, x = 30 starts a drag and x = 80 is
            // ignored.
            if (event.getX() > offset && event.getX() < offset + thumbWidth) {
                if (resetAnimation != null) {
                    resetAnimation.cancel();
                }
                dragging = true;
                startX = event.getX();
                startOffset = offset;
                labelView.setAlpha(0);
                setPressed(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {


            // The unlock threshold is 70% of the travel. With a width of 400 and a thumb of 60,
            // travel is 340 and the threshold is 238. An unlock does not reset the bar, so the
            // thumb stays where it was released.
            if (dragging && offset >= (getMeasuredWidth() - thumbWidth) * 0.7) {
                if (unlockListener != null) {
                    unlockListener.onUnlock();
                }
            } else {
                if (dragging) {
                    reset();
                }
            }

            dragging = false;
            setPressed(false);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture always snaps the thumb back and never unlocks.
            if (dragging) {
                reset();
            }
            dragging = false;
            setPressed(false);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            // For example, startOffset 0, startX 20 and a current x of 150 give an offset of 130.
            offset = (int) (startOffset + (event.getX() - startX));

            if (offset <= 0) {
                offset = 0;
            }
            // When the offset reaches the end of travel, it is set to the full measured width,
            // which also meets the unlock threshold. Short of that, the label stays hidden.
            if (offset >= (getMeasuredWidth() - thumbWidth)) {
                offset = getMeasuredWidth();
            } else {
                labelView.setAlpha(0);
            }
            setMarginLeftExtra(offset);
        }
        return true;
    }

    /**
     * Only the left margin changes; the other margins are copied back so the layout is otherwise
     * kept.
     */
    private void setMarginLeftExtra(int marginLeft) {
        if ((floatBackground == null)) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) floatBackground.getLayoutParams();
        layoutParams.setMargins(marginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        floatBackground.setLayoutParams(layoutParams);
    }

    /**
     * Recolors the inner track shape rather than this FrameLayout's own background, and does
     * nothing unless that shape is a GradientDrawable. mutate keeps the color change from reaching
     * other users of the same drawable state.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (rootBackground != null) {
            Drawable background = rootBackground.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
                gradientDrawable.setColor(color);
                rootBackground.setBackground(background);
            }
        }
    }

    public void setForegroundColor(int color) {
        if (floatBackground != null) {
            Drawable background = floatBackground.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
                gradientDrawable.setColor(color);
                floatBackground.setBackground(background);
            }
        }
    }

    /**
     * Hiding the handle also stops touch tracking, but the current offset and margin are left as
     * they are.
     */
    public void setDragAble(boolean dragAble) {
        if (dragAble) {
            dragHandle.setVisibility(VISIBLE);
            dragEnabled = true;
        } else {
            dragHandle.setVisibility(GONE);
            dragEnabled = false;
        }
    }

    /**
     * The size goes through UIUtils.dpToPxByDensity, and the result is applied as the corner
     * radius of both shapes. Unlike the color setters, the casts here are not guarded, so this
     * relies on the GradientDrawables that init installs.
     */
    public void setBackgroundRadius(int size) {
        int radius = UIUtils.dpToPxByDensity(getContext(), size);
        Drawable background = rootBackground.getBackground();
        GradientDrawable mutableRootBackground = (GradientDrawable) background.mutate();
        mutableRootBackground.setCornerRadius(radius);
        rootBackground.setBackground(mutableRootBackground);
        Drawable floatDrawable = floatBackground.getBackground();
        GradientDrawable mutableFloatBackground = (GradientDrawable) floatDrawable.mutate();
        mutableFloatBackground.setCornerRadius(radius);
        floatBackground.setBackground(mutableFloatBackground);
    }
}
