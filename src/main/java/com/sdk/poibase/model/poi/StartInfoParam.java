/*
 * Builds the two request maps for a query of stations around a start point. getParamMap adds the
 * user id and an optional order id onto the common parameters from getCommonParam. getBodyMap
 * carries the start POI as a Gson JSON string plus the user's current coordinates when
 * currentAddress is set.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import com.google.gson.Gson;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import java.util.HashMap;
import java.util.Map;

/**
 * The stations around a start point.
 */
public class StartInfoParam extends CommonParam {
    public RpcPoiBaseInfo startPoi;
    public String orderId;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        map.put("user_id", userId);
        // A null order id leaves the key out rather than sending a null value.
        if (orderId != null) {
            map.put("order_id", orderId);
        }
        return map;
    }

    public Map<String, Object> getBodyMap(Context context) {
        Map<String, Object> body = new HashMap<>();
        // The POI goes in as one JSON string, not as a nested map.
        if (startPoi != null) {
            body.put("start_poi", new Gson().toJson(startPoi));
        }
        if (currentAddress != null) {
            body.put("user_loc_lat", currentAddress.lat);
            body.put("user_loc_lng", currentAddress.lng);
        }
        return body;
    }
}
