// Stand-in for the Hummer SDK (com.didi.hummer): dp/px conversion.
package com.didi.hummer.render.utility;

import android.content.Context;

public class DPUtil {
    /** dp to px. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return a(context, dp);
    }

    /** px to dp. */
    public static int c(Context context, int px) {
        return c(context, (float) px);
    }

    public static int c(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
