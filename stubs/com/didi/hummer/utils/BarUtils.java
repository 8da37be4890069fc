// Stand-in for the Hummer SDK (com.didi.hummer): system bar sizes.
package com.didi.hummer.utils;

import android.content.Context;

public class BarUtils {
    /** The status bar height in px (0 when the system defines none). */
    public static int c(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
