/*
 * Parses apiCode and deviceId from a JSON reply, leaving apiCode 0 and deviceId null when the text
 * is null, empty or invalid.
 */
package com.didi.security.device.proto;

import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceIdResponse {

    public int apiCode;
    public String deviceId;

    public static DeviceIdResponse parseJson(String json) {
        DeviceIdResponse response = new DeviceIdResponse();
        try {
            if (TextUtils.isEmpty(json)) {
                return response;
            }
            JSONObject obj = new JSONObject(json);
            response.apiCode = obj.optInt("apiCode");
            // Once the JSON parses, a missing key gives an empty string rather than null.
            response.deviceId = obj.optString("deviceId");
        } catch (Throwable t) {
        }
        return response;
    }
}
