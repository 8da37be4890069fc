package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens an H5 page (agreement, help link) of the SDKs in the device's browser. */
public final class WebviewActUtils {

    private WebviewActUtils() {
    }

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    /** @param scene what the page is for, written to the log */
    public static void open(Context context, String url, String scene) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("WebviewActUtils", "no browser for " + scene + ": " + url);
        }
    }
}
