/*
 * Reads remote toggle values and falls back to a caller default when a value is absent or
 * unusable.
 */
package com.didi.security.utils;

import android.text.TextUtils;

import com.didi.security.LogUtils;
import com.didi.security.wireless.SecurityLib;
import com.didichuxing.apollo.sdk.Apollo;

public class ApolloUtils {
    public static boolean getToggleBoolean(String id, boolean def) {
        // The default is used only when this lookup throws; otherwise its answer is returned as
        // is.
        try {
            return Apollo.o(id, false).a();
        } catch (Throwable e) {
            return def;
        }
    }

    public static int getToggleInt(String toggleId, String exp, int def) {
        String val = SecurityLib.ApolloGetToggleInfo(
                null,
                toggleId,
                exp,
                false);
        // Null or empty values, and text that does not parse as an int such as "12a" or
        // "9999999999", all yield def.
        if (!TextUtils.isEmpty(val)) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static String getToggleString(String toggleId, String exp, String def) {
        String val = SecurityLib.ApolloGetToggleInfo(
                null,
                toggleId,
                exp,
                false);
        // The log line is written before the empty check, so missing values are logged too.
        LogUtils.log("ap get: " + toggleId + " == " + exp + " == " + val);
        if (!TextUtils.isEmpty(val)) {
            return val;
        }
        return def;
    }
}
