/* Stand-in for the wallet SDK's common-parameter helpers (outside code): the host's phone and city, the device id,
 * and a map as JSON. */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.provider.Settings;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.IBizParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DidipayCommUtils {
    public static Map<String, String> getCommMap() {
        Map<String, String> map = new HashMap<>();
        IBizParam param = DidipayAPI.getBizParam();
        if (param != null) {
            map.put("phone", param.phone());
            map.put("city_id", param.cityId());
        }
        return map;
    }

    public static String getPhone() {
        IBizParam param = DidipayAPI.getBizParam();
        return param == null ? null : param.phone();
    }

    /** The device id that the wallet's requests carry. */
    public static String getDdfp(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String mapToJson(Map<String, String> map) {
        return map == null ? null : new JSONObject(map).toString();
    }
}
