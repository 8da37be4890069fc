/* Stand-in for the mini-program container SDK (outside code): status bar style of container pages,
 * handed on to the app's status bar helper. */
package com.didi.dimina.container.ui.statuslightning;

import android.app.Activity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;

public class DiminaStatusBarLightingCompat {
    public static void setStatusBarLighting(Activity activity, boolean lightMode, int statusBarColor) {
        StatusBarLightingCompat.setStatusBarColor(activity, lightMode, statusBarColor);
    }
}
