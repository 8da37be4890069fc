// Stand-in for the maker's device-security SDK (com.didi.sdk.security): written from its callers in this tree.
package com.didi.sdk.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public final class SecurityLib {
    private SecurityLib() {
    }

    /** The device id: the Android id ("" when unknown). */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
