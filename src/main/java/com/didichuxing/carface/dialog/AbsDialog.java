/*
 * Shows a layout as an overlay inside a ViewGroup supplied by the caller. show inflates the
 * subclass layout, lets the subclass set up its controls in initView, wraps the content in a
 * dimmed FrameLayout and adds that to the parent. dismiss detaches both views and clears the three
 * view fields. Subclasses must supply getLayoutId and initView, and may override getGravity or
 * inflateView. containerView also acts as the "currently shown" flag that show checks.
 */
package com.didichuxing.carface.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbsDialog {

    /**
     * Set through setClickListener and only stored here; subclasses call it with this dialog.
     */
    public IDialogClickListener clickListener;

    public ViewGroup parentView;

    public FrameLayout containerView;

    public View contentView;

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        // Content is removed from the container before the container leaves the parent, so a later
        // show can inflate fresh views. Each step is skipped when its views are already null, so
        // calling dismiss twice does nothing the second time.
        if (containerView != null && contentView != null) {
            containerView.removeView(contentView);
        }

        if (parentView != null && containerView != null) {
            parentView.removeView(containerView);
        }

        parentView = null;
        containerView = null;
        contentView = null;
    }

    /**
     * 获取视图中的控件
     *
     * @param id 控件ID
     * @return 获取到的控件
     */
    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        // Returns null before show and after dismiss, because contentView is cleared then.
        // initView runs after inflation, so it can use this lookup.
        if (contentView != null) {
            return contentView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * 设置布局Id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 获取视图重力
     */
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * 视图加载完成后初始化控件
     */
    public abstract void initView();

    /**
     * 自定义获取view
     *
     * @param activity activity
     * @return 获取到的view
     */
    @NonNull
    public View inflateView(Activity activity) {
        // Inflated with a null root, so the layout root's own layout params are not applied; show
        // then sets its own params.
        return activity.getLayoutInflater().inflate(getLayoutId(), null);
    }

    /**
     * 设置点击事件的回调
     *
     * @param dialogListener IDialogClickListener
     */
    public void setClickListener(IDialogClickListener dialogListener) {
        clickListener = dialogListener;
    }


    /**
     * 调起Dialog
     *
     * @param parentView ViewGroup
     */
    public void show(ViewGroup parentView) {
        show(parentView, false);
    }

    /**
     * 调起Dialog
     *
     * @param parentView ViewGroup
     */
    public void show(ViewGroup parentView, boolean isShowNow) {
        // Without isShowNow, a call made while the overlay is shown is ignored. With isShowNow,
        // the old overlay is dismissed and rebuilt.
        if (!isShowNow && containerView != null) {
            return;
        }

        dismiss();

        // The parent's context must be an Activity, because the cast throws ClassCastException for
        // any other Context.
        final Activity activity = (Activity) parentView.getContext();
        if (activity == null) {
            return;
        }

        this.parentView = parentView;
        contentView = inflateView(activity);

        if (this.parentView == null || contentView == null) {
            return;
        }

        initView();

        // Content spans the full width and wraps its height; with the default BOTTOM gravity it
        // sits at the foot of the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = getGravity();
        contentView.setLayoutParams(lp);

        containerView = new FrameLayout(activity);
        // The 0x99 alpha over black gives a translucent backdrop behind the content.
        containerView.setBackgroundColor(0x99000000);
        containerView.addView(contentView);

        this.parentView.addView(containerView);
    }

}
