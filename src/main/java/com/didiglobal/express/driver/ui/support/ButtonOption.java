/*
 * Plain holder for one button's click handler, icon resource, label and remark text, filled by
 * whichever constructor matches the parts a caller has.
 */
package com.didiglobal.express.driver.ui.support;

import android.view.View;

/**
 * 按钮选项数据
 */
public class ButtonOption {

    /**
     * Click handler for the button; every constructor except the empty one takes it as the first
     * argument.
     */
    public View.OnClickListener listener;
    // 按钮图标
    public int iconRes;
    // 按钮文字
    public CharSequence text;
    // 备注文字
    public CharSequence remark;

    /**
     * Fields a constructor leaves out keep Java defaults: iconRes is 0 and text and remark are
     * null.
     */
    public ButtonOption() {

    }

    public ButtonOption(View.OnClickListener listener, int iconRes) {
        this.listener = listener;
        this.iconRes = iconRes;
    }

    public ButtonOption(View.OnClickListener listener, CharSequence text) {
        this.listener = listener;
        this.text = text;
    }

    public ButtonOption(View.OnClickListener listener, CharSequence text, CharSequence remark) {
        this.listener = listener;
        this.text = text;
        this.remark = remark;
    }

    public ButtonOption(View.OnClickListener listener, int iconRes, CharSequence text) {
        this.listener = listener;
        this.iconRes = iconRes;
        this.text = text;
    }

    public ButtonOption(View.OnClickListener listener, int iconRes, CharSequence text, CharSequence remark) {
        this.listener = listener;
        this.iconRes = iconRes;
        this.text = text;
        this.remark = remark;
    }
}
