package com.didichuxing.dfbasesdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK facts a guide request carries in its "extra" field.
 */
public class DFApi {

    /** {"sdkVersion": version, "os": "android"} as JSON text. */
    public static String getVersionParam(String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("sdkVersion", version);
            json.put("os", "android");
        } catch (JSONException e) {
            LogUtils.logStackTrace(e);
        }
        return json.toString();
    }
}
