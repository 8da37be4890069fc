/*
 * A text row used as a tappable entry, with fixed side margins and optional icons drawn as
 * compound drawables. setIcons sizes the left icon to 40x40 px and the right icon to 30x30 px.
 * When a right icon is wanted but no id is given, a default arrow is used instead.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.universal.pay.onecar.R;

public class UniversalJumpItemView extends androidx.appcompat.widget.AppCompatTextView {

    public UniversalJumpItemView(Context context) {
        this(context, null);
    }

    public UniversalJumpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // These are LinearLayout params, and the 20 margins below are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = 20;
        params.rightMargin = 20;

        setLayoutParams(params);

        setIncludeFontPadding(false);
    }

    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }


    public void setIcons(int left, int right, boolean rightPointExist) {
        Drawable leftDrawable = null, rightDrawable = null;
        // Only a positive id loads a left drawable; left = 0 leaves the left side empty.
        if (left > 0) {
            leftDrawable = getResources().getDrawable(left);
            if (leftDrawable != null) {
                leftDrawable.setBounds(new Rect(0, 0, 40, 40));
            }
        }
        if (rightPointExist) {
            if (right > 0) {
                rightDrawable = getResources().getDrawable(right);
            } else {
                // 默认的右箭头图标
                rightDrawable = getResources().getDrawable(R.mipmap.universal_pay_icon_right_arrow2);
            }
            // setCompoundDrawables draws each drawable at the bounds it already has, so every icon
            // needs explicit bounds here.
            rightDrawable.setBounds(new Rect(0, 0, 30, 30));
        }
        // A null side clears any icon set by an earlier call, so calling again with
        // rightPointExist false removes the arrow.
        setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    public void setLeftIcon(int left, boolean rightPointExist) {
        // Because right is 0, a true rightPointExist always shows the default arrow.
        setIcons(left, 0, rightPointExist);
    }

    public void setName(String value) {
        setText(value);
    }


}
