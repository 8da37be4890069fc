/*
 * Shows a vertical pay method list by reusing UniversalPayMethodView unchanged. It only adds a
 * typed setter that passes the click listener to the parent's setListener.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.universal.pay.onecar.view.UniversalPayMethodView;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;

/**
 * The platform's own pay channels of the one-car cashier, as a vertical list.
 */
public class UniversalPayInternalView extends UniversalPayMethodView {

    public UniversalPayInternalView(Context context) {
        super(context);
    }

    public UniversalPayInternalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPayMethodClickListener(OnPayMethodClickListener listener) {
        setListener(listener);
    }
}
