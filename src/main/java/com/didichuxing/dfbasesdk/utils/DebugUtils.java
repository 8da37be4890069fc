/*
 * Reports whether the running app is a debuggable build by testing the FLAG_DEBUGGABLE bit of the
 * shared app context's application info.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.pm.ApplicationInfo;

import com.didichuxing.dfbasesdk.AppContextHolder;

public class DebugUtils {
    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        // Before an app context has been set, the answer is false rather than a crash.
        android.content.Context context = AppContextHolder.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
