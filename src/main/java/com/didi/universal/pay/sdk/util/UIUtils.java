/*
 * Converts sizes and reads screen measures from the context's display metrics and system
 * resources.
 */
package com.didi.universal.pay.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the cashier views.
 */
public class UIUtils {

    public static int dip2pxInt(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which is 28px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
