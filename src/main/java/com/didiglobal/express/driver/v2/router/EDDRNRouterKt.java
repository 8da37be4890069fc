/*
 * Treats an Activity as usable only while it is neither finishing nor destroyed; a null activity
 * throws NullPointerException.
 */
package com.didiglobal.express.driver.v2.router;

import android.app.Activity;

public final class EDDRNRouterKt {

    public static boolean isActivityUsable(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
