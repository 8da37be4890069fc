package com.didi.didipay.qrcode.util;

import android.app.Activity;
import android.view.WindowManager;

/** Turns the screen to full brightness while a payment code shows, so a scanner can read it. */
public class LightUtil {
    public static void brightenScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(lp);
    }
}
