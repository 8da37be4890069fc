/*
 * Debug-only assertion helper. toastIfFailed shows a short toast with the message when a condition
 * is false, but only after initDebuggable has set enabled from the app's debuggable flag.
 * assertSilently has an empty body and does nothing.
 */
package com.didichuxing.tracklib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.didichuxing.tracklib.SecurityTracker;

public class AssertUtil {
    /**
     * False by default, so no toast appears until initDebuggable finds a debuggable build.
     */
    public static boolean enabled;

    public static void toastIfFailed(boolean condition, String message) {
        if (enabled) {
            if (!condition) {
                if (SecurityTracker.getInstance() instanceof SecurityTracker) {
                    SecurityTracker security = SecurityTracker.getInstance();
                    Context context = security.getContext();
                    // Without a tracker context no toast is shown.
                    if (context != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public static void initDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // If anything throws here, enabled keeps its previous value.
            enabled = (info != null) && ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        catch (Throwable e) {
        }
    }

    public static void assertSilently(boolean condition, String message) {
    }
}
