/*
 * Divider view. Both shorter constructors chain to the three-argument one, which inflates the
 * divider layout, so every construction path inflates it exactly once.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.universal.pay.onecar.R;

public class UniverSalPayDividerLine extends LinearLayout {

    public UniverSalPayDividerLine(Context context) {
        this(context, null);
    }

    public UniverSalPayDividerLine(Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public UniverSalPayDividerLine(Context context, @Nullable AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);
        inflateLayout();
    }

    /**
     * Inflates with this view as the parent, so the layout's content becomes children of this
     * LinearLayout.
     */
    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.universal_pay_divider_line, this);
    }
}
