/*
 * Text view that colors parts of its text. On each non-empty setText, BraceSpan returns a list of
 * spans: the first span's source becomes the displayed text, and each remaining span's range gets
 * a foreground color. The color is the one given to setHightLightColor, or the default when none
 * is set, while a view whose tag equals alertTag always uses a fixed alert color. Empty text, or
 * text for which BraceSpan returns no spans, goes to the base view unchanged.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.richtextview.BraceSpan;
import com.didi.sdk.view.richtextview.Span;

import java.util.ArrayList;

public class HightLightTextView extends AppCompatTextView {

    public static final String TAG = "HightLightTextView";
    public static String alertTag = "red";
    public static final String defaultColor = "#FF6628";

    public SpannableString spannableText;
    public String highlightColor;

    public HightLightTextView(Context context) {
        super(context);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setSpan(ArrayList<Span> spanList) {
        // Color precedence: the alert tag wins, then a non-empty highlightColor, then
        // defaultColor.
        String color = TextUtil.isEmpty(highlightColor) ? defaultColor : highlightColor;
        // views tagged "red" always use the alert color
        if (alertTag.equals(getTag())) {
            color = "#dd170c";
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // setHightLightColor needs a value such as #RRGGBB.
        int colorInt = Color.parseColor(color);
        for (Span span : spanList) {
            // Each range must lie within the displayed text, or SpannableString.setSpan throws.
            // Each span gets its own ForegroundColorSpan.
            spannableText.setSpan(new ForegroundColorSpan(colorInt),
                    span.spanStart, span.spanEnd,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Only the next setText uses this, since setSpan reads the field at that point.
     */
    public void setHightLightColor(String color) {
        highlightColor = color;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            String content = text.toString();
            boolean result = false;
            BraceSpan braceSpan = new BraceSpan();
            ArrayList<Span> spans = braceSpan.getSpans(content, null);
            if (spans.size() > 0) {
                // Removing index 0 leaves only the ranges to color. For example, three spans give
                // the first span's source as the text and two colored ranges.
                content = spans.remove(0).source;
                result = true;
            }

            if (result) {
                spannableText = new SpannableString(content);
                setSpan(spans);
                // spannableText is kept in a field because setSpan writes into it.
                super.setText(spannableText, type);
            } else {
                super.setText(text, type);
            }
        } else {
            super.setText(text, type);
        }
    }

}
