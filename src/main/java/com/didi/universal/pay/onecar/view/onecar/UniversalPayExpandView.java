/*
 * Builds a centred horizontal row in code, holding a grey 13sp "more methods" label followed by a
 * right arrow icon.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;

/**
 * "More pay methods" row shown while every outside channel is folded away.
 */
public class UniversalPayExpandView extends LinearLayout {

    public UniversalPayExpandView(Context context) {
        this(context, null);
    }

    public UniversalPayExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) getResources().getDimension(R.dimen.dp_5);
        // Puts twice dp_5 above and below and nothing at the sides, so the row grows taller while
        // its content stays centred.
        setPadding(0, padding * 2, 0, padding * 2);
        TextView text = new TextView(context);
        text.setText(R.string.universal_pay_more_methods);
        // A bare number here is taken as scaled pixels, so the label follows the user's font size
        // setting.
        text.setTextSize(13);
        text.setTextColor(getResources().getColor(R.color.color_999999));
        addView(text);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.mipmap.universal_pay_icon_right_arrow2);
        addView(arrow);
    }
}
