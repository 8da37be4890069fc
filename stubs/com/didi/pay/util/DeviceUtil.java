/* Stand-in for the Hummer cashier SDK's screen fitting (outside code): in landscape the cashier's root keeps
 * the width of the screen's short side, centred; in portrait it fills the width. */
package com.didi.pay.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class DeviceUtil {

    public static void adaptScreen(Activity activity, View root) {
        if (activity == null || root == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = landscape ? Math.min(metrics.widthPixels, metrics.heightPixels) : ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(params);
    }
}
