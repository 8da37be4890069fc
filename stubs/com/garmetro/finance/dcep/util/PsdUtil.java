/* Stand-in for the digital-currency SDK's utilities (outside code): dp to pixels. */
package com.garmetro.finance.dcep.util;

import android.content.Context;

public class PsdUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
