/* Stand-in for the wallet SDK's utilities (outside code): wallet page links: whether a page may be captured (no wallet page may: they show cards and take
 * passwords), and query parameters added to a link. */
package com.didi.didipay.pay.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class DidipayUrlUtils {

    public static boolean forbidScreenshot(String url) {
        return !TextUtils.isEmpty(url);
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
