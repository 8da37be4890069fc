/*
 * A RelativeLayout that callers can switch into taking every touch gesture away from its children;
 * setClickable makes the layout consume touches itself, so they do not fall through to views
 * beneath it.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class UniversalPaymentBaseRelativeLayout extends RelativeLayout {

    private boolean intercept = false;

    public UniversalPaymentBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean getIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }
}
