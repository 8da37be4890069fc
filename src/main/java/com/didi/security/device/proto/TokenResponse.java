/*
 * Parses apiCode, apiMsg and data from a JSON reply. Null, empty or invalid text yields an object
 * with apiCode 0 and null strings, which HttpHelper.postRequest returns on failure.
 */
package com.didi.security.device.proto;

import android.text.TextUtils;

import org.json.JSONObject;

public class TokenResponse {

    /**
     * The default apiCode of 0 from a failed request never equals this value.
     */
    public static final int API_SUCCESS = 200;

    public int apiCode;
    public String apiMsg;
    public String data;

    public static TokenResponse parseJson(String json) {
        TokenResponse response = new TokenResponse();
        try {
            if (TextUtils.isEmpty(json)) {
                return response;
            }
            JSONObject obj = new JSONObject(json);
            response.apiCode = obj.optInt("apiCode");
            response.apiMsg = obj.optString("apiMsg");
            response.data = obj.optString("data");
        } catch (Exception e) {
        }
        return response;
    }
}
