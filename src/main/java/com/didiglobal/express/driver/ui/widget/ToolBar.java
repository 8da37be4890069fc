/*
 * A title bar that inflates its own layout with left, close, title and right views, and configures
 * itself from XML attributes. A bitmask chooses which of left, title and right are shown, and
 * onFinishInflate applies it. When a close view or custom right views are added, the title area's
 * side margins are set to the wider side so the title stays centred. One listener receives clicks
 * from all four areas, and the bar consumes every touch that reaches it.
 */
package com.didiglobal.express.driver.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;

public class ToolBar extends LinearLayout {

    public static final String TAG = "ExpressDriver_ToolBar";
    /**
     * Bit flags for visibilityFlags; tb_type 5 (LEFT plus RIGHT) shows the left and right views
     * and hides the title.
     */
    public static final int LEFT_FLAG = 0x1;
    public static final int TITLE_FLAG = 0x2;
    public static final int RIGHT_FLAG = 0x4;


    public TextView leftView;

    public LinearLayout rightLayout;

    public TextView rightView;
    public TextView titleView;
    public TextView closeView;

    public OnToolBarClickListener clickListener;

    /**
     * 0x1:显示Left
     * 0x2:显示Title
     * 0x4:显示Right
     * <p>
     * 缺省：TITLE_FLAG
     */
    public int visibilityFlags = TITLE_FLAG;

    public boolean translucent = false;

    public ToolBar(final Context context) {
        this(context, null);
    }

    public ToolBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(attrs);
    }

    /**
     * 添加右侧按钮
     */
    public void addRightView( View view) {
        // The default right text is hidden, and the added view goes into rightLayout next to it.
        rightView.setVisibility(View.GONE);
        rightLayout.addView(view);
        recenterTitleView();
    }

    public void recenterTitleView() {
        // Uses the widths measured at call time; before the first layout they are 0 and the
        // margins are left as they were.
        int leftW = this.leftView.getWidth() + this.closeView.getWidth();
        int rightW = this.rightLayout.getWidth();
        LogService.getInstance().infoWithTag(TAG, "[reCenterTitleView] left view width: " + leftW + " right view width: " + rightW);

        // Both margins take the wider side so the title stays centred; a left width of 48 and a
        // right width of 96 give margins of 96 on each side.
        int layoutPadding = Math.max(leftW, rightW);
        if (layoutPadding != 0) {
            View layout = this.findViewById(R.id.layout_center);
            // The cast needs the layout_center view to sit directly inside a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.leftMargin = params.rightMargin = layoutPadding;
            layout.setLayoutParams(params);
        }
    }

    /**
     * 设置返回按钮图片为rest
     */
    public void setBackIcon() {
        this.leftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_head_back_rest_selector, 0, 0, 0);
    }

    public final void applyVisibilityFlags() {
        boolean showLeft = (this.visibilityFlags & LEFT_FLAG) == LEFT_FLAG;
        if (this.leftView != null) {
            // Left and right become INVISIBLE so they keep their space and the title does not
            // shift, while the title itself becomes GONE.
            this.leftView.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        }

        boolean showTitle = (this.visibilityFlags & TITLE_FLAG) == TITLE_FLAG;
        if (this.titleView != null) {
            this.titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }

        boolean showRight = (this.visibilityFlags & RIGHT_FLAG) == RIGHT_FLAG;
        if (this.rightView != null) {
            this.rightView.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showCloseView() {
        if (this.closeView.getVisibility() != View.VISIBLE) {
            // Recentres only when the close view changes to visible; hideCloseView leaves the
            // margins as they are.
            this.closeView.setVisibility(View.VISIBLE);
            this.recenterTitleView();
        }

    }

    public void hideCloseView() {

        this.closeView.setVisibility(View.GONE);
    }

    /**
     * 获取返回按钮
     */
    public TextView getLeftView() {
        return leftView;
    }

    public String getRightText() {
        return this.rightView.getText().toString();
    }

    /**
     * 获取右向按钮
     */
    public TextView getRightView() {
        return rightView;
    }

    /**
     * 返回标题
     */
    public TextView getTitle() {
        return this.titleView;
    }

    /**
     * 阴影效果，悬浮在下面
     */
    public void applyShadowBackground() {
        // A translucent bar gets neither the shadow background nor the extra height.
        if (this.translucent) {
            return;
        }

        this.setBackgroundResource(R.drawable.bg_down_shadow);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            int resId = R.dimen.tool_bar_height;
            // The height grows to the bar height plus the shadow height so the shadow is drawn
            // below the bar content.
            layoutParams.height = this.getResources().getDimensionPixelSize(resId) + getResources().getDimensionPixelSize(R.dimen.tool_bar_shadow_height);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs only for a bar inflated from XML; a later change to visibilityFlags takes effect
        // only when applyVisibilityFlags is called again.
        this.applyVisibilityFlags();
    }

    /**
     * 设置监听
     */
    public void setOnToolBarClickListener(OnToolBarClickListener clickListener) {
        // The click handlers read the listener field when clicked, so calling this again swaps the
        // listener for every view at once; it must run after initViews has bound the views, or no
        // handlers are attached.
        this.clickListener = clickListener;
        if (this.leftView != null) {
            this.leftView.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (ToolBar.this.clickListener != null) {
                        ToolBar.this.clickListener.onLeftClick();
                    }

                }
            });
        }


        if (this.titleView != null) {
            this.titleView.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (ToolBar.this.clickListener != null) {
                        ToolBar.this.clickListener.onTitleClick();
                    }

                }
            });
        }

        if (this.rightLayout != null) {
            // The right click is attached to the whole right layout, so views added through
            // addRightView also report onRightClick unless they handle clicks themselves.
            this.rightLayout.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (ToolBar.this.clickListener != null) {
                        ToolBar.this.clickListener.onRightClick();
                    }
                }
            });
        }

        if (this.closeView != null) {
            this.closeView.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {
                    if (ToolBar.this.clickListener != null) {
                        ToolBar.this.clickListener.onCloseClick();
                    }
                }
            });
        }
    }

    public void setRightText(@StringRes final int strResId) {
        this.rightView.setText(strResId);
    }

    public void setTitle(final int strResId) {
        this.titleView.setText(strResId);
    }

    public void setTitle(CharSequence title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setRightText(final CharSequence rightText) {
        this.rightView.setText(rightText);
    }

    public final void initViews(final AttributeSet attrs) {
        // In the layout editor nothing is inflated and every child field stays null.
        if (isInEditMode()) {
            return;
        }

        setOrientation(LinearLayout.VERTICAL);
        final View v = View.inflate(this.getContext(), R.layout.layout_tool_bar, this);
        this.leftView = v.findViewById(R.id.tool_bar_left);
        this.rightView = v.findViewById(R.id.tool_bar_right);
        this.rightLayout = v.findViewById(R.id.tool_bar_right_layout);
        this.titleView = v.findViewById(R.id.tool_bar_title);
        this.closeView = v.findViewById(R.id.tool_bar_close);
        if (attrs != null) {
            final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.ToolBar);
            // tb_type falls back to the current value, TITLE_FLAG, when the attribute is not set.
            this.visibilityFlags = typedArray.getInt(R.styleable.ToolBar_tb_type, this.visibilityFlags);
            final String lStr = typedArray.getString(R.styleable.ToolBar_tb_text_left);
            final String title = typedArray.getString(R.styleable.ToolBar_tb_text_title);
            final String rStr = typedArray.getString(R.styleable.ToolBar_tb_text_right);
            final int rColor = typedArray.getColor(R.styleable.ToolBar_tb_text_right_color,
                    this.getContext().getResources().getColor(R.color.theme_offline_text));
            this.leftView.setText(lStr);
            this.titleView.setText(title);
            this.rightView.setText(rStr);
            this.rightView.setTextColor(rColor);
            this.translucent = typedArray.getBoolean(R.styleable.ToolBar_tb_translucent, false);
            typedArray.recycle();
        }

        // handle divider
        if (this.translucent) {
            v.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            v.setBackgroundResource(R.color.theme_offline);
        }
    }


    /**
     * 消耗触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so touches on the bar do not reach views behind it.
        return true;
    }


    public interface OnToolBarClickListener {
        void onLeftClick();

        void onTitleClick();

        void onCloseClick();

        void onRightClick();
    }

    /**
     * Empty implementations, so a caller overrides only the clicks it handles.
     */
    public static class OnToolBarClickAdapter implements OnToolBarClickListener {

        @Override
        public void onLeftClick() {
        }

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onCloseClick() {
        }

        @Override
        public void onRightClick() {
        }
    }


}
