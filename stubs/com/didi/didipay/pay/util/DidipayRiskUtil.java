/* Stand-in for the wallet SDK's utilities (outside code): the device facts the wallet's risk control reads (device model, system version, app package). */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.os.Build;

import com.didi.didipay.pay.DidipayAPI;

import java.util.HashMap;
import java.util.Map;

public class DidipayRiskUtil {

    public static Map<String, String> getRiskParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("device_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        if (context != null) {
            params.put("app_package", context.getPackageName());
        }
        return params;
    }

    public static Map<String, String> getRiskParams() {
        return getRiskParams(DidipayAPI.getApplicationContext());
    }
}
