/* Stand-in for the wallet SDK's title-bar button (outside code): an icon (loaded from its URL) and/or text,
 * in the text colour the page gives ("#RRGGBB"). */
package com.didi.didipay.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class RightButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public RightButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconAndText(String iconUrl, String text) {
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(iconUrl).into(iconView);
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextColor(String color) {
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
