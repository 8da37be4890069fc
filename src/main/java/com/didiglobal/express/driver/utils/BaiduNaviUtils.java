/*
 * Keeps one static on/off flag, false by default, which every caller reads and writes through the
 * INSTANCE accessors.
 */
package com.didiglobal.express.driver.utils;

import org.jetbrains.annotations.NotNull;

public final class BaiduNaviUtils {

    public static boolean enabled;


    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @NotNull
    public static final BaiduNaviUtils INSTANCE = new BaiduNaviUtils();
}
