package com.didi.didipay.qrcode.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size of the payment-code pages, read once from the hosting activity. */
public class DeviceUtil {
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
