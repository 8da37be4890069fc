/*
 * Reports screen width and height in pixels, read from the system-level Resources display metrics,
 * so no Context is needed.
 */
package com.didi.blank.monitor.utils;

import android.content.res.Resources;

import org.jetbrains.annotations.NotNull;

public final class BMScreenUtil {
    @NotNull
    public final static BMScreenUtil INSTANCE = new BMScreenUtil();

    public final int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;

    }

    public final int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
