// Stand-in for the navigation SDK's screen size (pixels, from the display metrics).
package com.baidu.navisdk.pronavi.util;

import android.content.res.Resources;

public class ScreenMetrics {
    public static final ScreenMetrics instance = new ScreenMetrics();

    public int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
