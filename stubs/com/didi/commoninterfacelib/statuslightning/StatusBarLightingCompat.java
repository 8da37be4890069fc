/* Stand-in for the status-bar helper of the common interface SDK (outside code): sets the
 * status bar colour and whether its icons are dark (light status bar). */
package com.didi.commoninterfacelib.statuslightning;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarLightingCompat {
    /** Dark icons on a light bar when lightStatusBar is true. */
    public static void h(Activity activity, boolean lightStatusBar) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void i(Activity activity, boolean lightStatusBar, int statusBarColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(statusBarColor);
        h(activity, lightStatusBar);
    }

    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        h(activity, lightStatusBar);
    }

    public static void setStatusBarColor(Activity activity, boolean lightStatusBar, int statusBarColor) {
        i(activity, lightStatusBar, statusBarColor);
    }

    public static void setStatusBarLighting(Activity activity, boolean lightStatusBar, int statusBarColor) {
        i(activity, lightStatusBar, statusBarColor);
    }
}
