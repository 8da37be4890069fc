/*
 * Reads payment and network-security switches and a per-app cashier setting from Apollo. Each
 * lookup is wrapped so that any exception is printed and a fallback is returned instead of thrown.
 * The three switch methods return the toggle's a() result, or false when the toggle is null or the
 * lookup throws.
 */
package com.didi.universal.pay.sdk.util;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONObject;

public class UniversalApolloUtils {

    public static boolean isUnipayGeneralSwitchEnabled() {
        boolean enabled = false;
        try {
            IToggle toggle = Apollo.n("unipay_general_switch");
            if (toggle != null) {
                enabled = toggle.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static boolean isUnipayGeneralPrepaySwitchEnabled() {
        boolean enabled = false;
        try {
            IToggle toggle = Apollo.n("unipay_general_prepay_switch");
            if (toggle != null) {
                enabled = toggle.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static boolean isDriverNetSecurityEnabled() {
        boolean enabled = false;
        try {
            IToggle toggle = Apollo.n("driver_net_security");
            if (toggle != null) {
                enabled = toggle.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static String getCashierTerminalConfig(String appId) {
        // A null or empty appId returns an empty string without calling Apollo.
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        try {
            IToggle toggle = Apollo.n("cashier_common_config");
            if (toggle == null || !toggle.a()) {
                return "";
            }
            String configs = toggle.c().b("configs", "{}");
            if (TextUtils.isEmpty(configs)) {
                return "";
            }
            // If configs has no entry for appId, optJSONObject returns null and the next call
            // throws a NullPointerException, which the catch turns into an empty string. Malformed
            // JSON ends the same way through a JSONException, and optString returns an empty
            // string when the field is missing.
            return new JSONObject(configs).optJSONObject(appId).optString("tc_terminal_android");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
