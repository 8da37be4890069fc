/* Stand-in for the digital-currency SDK's utilities (outside code): whether a page can still show results. */
package com.garmetro.finance.dcep.util;

import android.app.Activity;

public class PageUtil {

    public static boolean isPageAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
