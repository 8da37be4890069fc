/*
 * Compound view that inflates its own layout into itself from either constructor, then routes
 * setText to the one text view found in that layout.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.universal.pay.onecar.R;

public class DidipayDeductViewInCashier extends LinearLayout {

    public TextView deductText;

    public DidipayDeductViewInCashier(Context context) {
        super(context);
        initView();
    }

    public DidipayDeductViewInCashier(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so deductText is assigned before any setText can run. The
     * layout is inflated with this view as its root, so its children attach directly here.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_deduct_in_cashier, this);
        deductText = (TextView) this.findViewById(R.id.didipay_deduct_text_in_cashier);
    }

    public void setText(String text) {
        deductText.setText(text);
    }
}
