/*
 * Reads colours from an activity's theme and window, and shares one Gson instance.
 */
package com.brirara.android;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.google.gson.Gson;

/**
 * Colours of the app's own screen (so the SDK screens match it) and the SDK's JSON reader.
 */
final class AppSupport {
    private static final Gson GSON = new Gson();

    static Gson getGson() {
        return GSON;
    }

    static int getPrimaryColor(Activity activity) {
        return themeColor(activity, android.R.attr.colorPrimary, Color.DKGRAY);
    }

    static int getActionBarTitleTextColor(Activity activity) {
        return themeColor(activity, android.R.attr.textColorPrimaryInverse, Color.WHITE);
    }

    /**
     * Taken from the window rather than the theme, so it reflects any colour set at run time.
     */
    static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    /**
     * Returns the fallback when the theme does not define the attribute; the TypedArray is
     * recycled in finally, even if getColor throws.
     */
    private static int themeColor(Activity activity, int attr, int fallback) {
        TypedArray values = activity.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColor(0, fallback);
        } finally {
            values.recycle();
        }
    }
}
