/*
 * Holds the parsed form of a JSON config reply, with defaults that stand when the input is null,
 * empty or not valid JSON. parseJson returns a new object in every case and swallows parse
 * exceptions, so callers check code against SUCCESS, ERROR or DEGRADE rather than catching errors.
 */
package com.didi.security.device.proto;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigResponse {

    public static final int SUCCESS = 100000;
    public static final int ERROR = 100002;
    public static final int DEGRADE = 100003;
    /**
     * Starts at ERROR, so a missing or unparseable reply reads as failure.
     */
    public int code = ConfigResponse.ERROR;
    public boolean requireUpdated = false;
    public String message = null;
    public JSONArray urls = null;
    public long version = 0;

    public int reportNum = 50;
    public int reportTime = 5;

    public static ConfigResponse parseJson(String json) {
        ConfigResponse response = new ConfigResponse();
        try {
            if (TextUtils.isEmpty(json)) {
                return response;
            }
            JSONObject obj = new JSONObject(json);
            response.code = obj.optInt("apiCode");
            response.requireUpdated = obj.optBoolean("requireUpdated");
            response.message = obj.optString("message");
            response.version = obj.optLong("version");
            response.urls = obj.optJSONArray("urls");
            // Once the JSON parses, optInt gives 0 for an absent key, so reportTime and reportNum
            // drop from 5 and 50 to 0 instead of keeping their defaults, and code likewise becomes
            // 0 rather than ERROR.
            response.reportTime = obj.optInt("reportTime");
            response.reportNum = obj.optInt("reportNum");
        } catch (Exception e) {
        }
        return response;
    }

}
