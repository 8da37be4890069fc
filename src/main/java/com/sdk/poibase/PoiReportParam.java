/*
 * Builds a parameter map of passenger, request scene and channel fields on top of the common
 * parameters, with api_version fixed at 1.0.3.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class PoiReportParam extends CommonParam {

    public String passengerId;
    public String requestScene;
    public String channelId;
    public String channelStatus;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> paramMap = getCommonParam(context);
        paramMap.put("api_version", "1.0.3");
        paramMap.put("passenger_id", passengerId);
        // Same user_id rule as the delete parameters: userId first, else passengerId, else no key.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            paramMap.put("user_id", passengerId);
        }
        paramMap.put("request_scene", requestScene);
        paramMap.put("channel_id", channelId);
        paramMap.put("channel_status", channelStatus);
        return paramMap;
    }

}
