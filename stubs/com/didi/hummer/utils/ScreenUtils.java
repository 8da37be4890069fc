// Stand-in for the Hummer SDK (com.didi.hummer): screen size.
package com.didi.hummer.utils;

import android.content.Context;

public class ScreenUtils {
    /** The screen height in px. */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen width in px. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The density (px per dp). */
    public static float c(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
