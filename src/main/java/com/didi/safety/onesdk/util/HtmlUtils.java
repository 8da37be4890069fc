package com.didi.safety.onesdk.util;

import android.text.Html;
import android.text.TextUtils;

/** Server texts may carry simple HTML (colours, bold). */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static CharSequence fromHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
