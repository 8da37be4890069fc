/*
 * Keeps an advertising ID and a tracking-limited flag in static fields that are read and written
 * through the single INSTANCE; reads fall back to the ID from Omega while the stored one is empty.
 */
package com.didiglobal.express.driver.util;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppOAID {
    @NotNull
    public static String oaid = "";
    public static boolean trackingLimited;
    @NotNull
    public static final AppOAID INSTANCE = new AppOAID();

    @Nullable
    public final String getOaid() {
        return TextUtils.isEmpty(oaid) ? Omega.getOAID() : oaid;
    }

    public final void setOaid(@Nullable String value) {
        // Null is stored as an empty string, so getOaid then returns Omega's ID instead.
        if (value == null) {
            value = "";
        }
        oaid = value;
    }

    public final boolean getTrackingLimited() {
        return trackingLimited;
    }

    public final void setTrackingLimited(boolean value) {
        trackingLimited = value;
    }
}
