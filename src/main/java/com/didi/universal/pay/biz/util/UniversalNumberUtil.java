package com.didi.universal.pay.biz.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A price text whose amount can be drawn larger than the words around it ("¥12.5" -> "12.5"
 * enlarged), and the lookup of the amount inside a price text.
 */
public class UniversalNumberUtil extends SpannableString {
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    public UniversalNumberUtil(CharSequence text) {
        super(text == null ? "" : text);
    }

    /** The first number in the text, or "" when there is none. */
    public static String extractNumber(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = NUMBER.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /** Draws every number of the text {@code step} tenths larger than the rest. */
    public void spanNumSize(int step) {
        Matcher matcher = NUMBER.matcher(this);
        while (matcher.find()) {
            setSpan(new RelativeSizeSpan(1f + step / 10f), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
