/*
 * Builds the park_line request. getBodyMap serializes the start address, and also the end address
 * when the request type is "end". getParamMap adds location, user, channel, order and drawing
 * options on top of the common parameters. parkLineRequestType therefore decides both whether
 * end_point is sent and what request_type carries.
 */
package com.sdk.poibase.model.parkline;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkLineParam extends CommonParam {

    /**
     * Start point, always serialized as start_point. endAddress is used only for "end" requests.
     */
    public RpcPoiBaseInfo address;

    public RpcPoiBaseInfo endAddress;


    /**
     * 定位精度
     */
    public float userLocAccuracy;

    /**
     * 定位来源 provider（ gps / network）
     */
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public String orderId;
    public String channel;
    public String parkLineRequestType;

    public long localTime;

    //默认 0 绘制取车类型；
    public int draw_type = DRAW_LINE_TYPE_DEFAULT;
    //绘制所有类型路线标识
    public static final int DRAW_LINE_TYPE_ALL = 1;
    public static final int DRAW_LINE_TYPE_DEFAULT = 0;


    /**
     * Values for parkLineRequestType. getBodyMap matches "end" ignoring case, so "END" also adds
     * end_point.
     */
    public static final String START_REQUEST_TYPE = "start";
    public static final String END_REQUEST_TYPE = "end";

    public int departureTime;

    /**
     * Returns "{}" for a null poi, and the empty string if JSONException is thrown. Any null
     * object field is left out, since JSONObject.put with a null value removes the key.
     */
    @Nullable
    private String generatePoiJson(RpcPoiBaseInfo poi) {
        JSONObject poiJson = new JSONObject();
        try {
            if (poi != null) {
                poiJson.put("poi_id", poi.poi_id);
                poiJson.put("lat", poi.lat);
                poiJson.put("lng", poi.lng);
                poiJson.put("city_id", poi.city_id);
                poiJson.put("srctag", poi.srctag);
                poiJson.put("coordinate_type", poi.coordinate_type);
                poiJson.put("search_id", poi.searchId);
                poiJson.put("req_search_id ", poi.searchId);
                poiJson.put("walk_distance",poi.walkDistance);
                poiJson.put("walk_time",poi.walkTime);
                poiJson.put("confirm_pop_reason", poi.confirmPopReason);
                poiJson.put("confirm_pop",poi.confirmPop);

                poiJson.put("text_type", poi.textType);

                poiJson.put("count_down_time", poi.countDownTime);
                poiJson.put("special_poi_tag", poi.specialPoiTag);
            }
            return poiJson.toString();
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("start_point", generatePoiJson(address));
        // With "start", an empty type or any other value, only start_point is sent.
        if (END_REQUEST_TYPE.equalsIgnoreCase(parkLineRequestType)) {
            params.put("end_point", generatePoiJson(endAddress));
        }
        return params;
    }

    @Override
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> commonParam = getCommonParam(context);
        commonParam.put("api_version", "1.0.3");

        commonParam.put("user_loc_accuracy", userLocAccuracy);
        if(!TextUtils.isEmpty(userLocProvider)){
            commonParam.put("user_loc_provider", userLocProvider);
        }

        if (!TextUtils.isEmpty(networkyType)) {
            commonParam.put("networky_type", networkyType);
        }

        if (!TextUtils.isEmpty(passengerId)) {
            commonParam.put("passenger_id", passengerId);
        }

        commonParam.put("draw_type", draw_type);

        // userId is inherited. When it is empty, passengerId is used as user_id instead, and with
        // both empty the key is absent.
        if (!TextUtils.isEmpty(userId)) {
            commonParam.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            commonParam.put("user_id", passengerId);
        }

        // The channel sent is read from SystemUtil.getChannelId() each time the map is built, and
        // the key is left out when that value is empty.
        String channel = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channel)) {
            commonParam.put("channel", channel);
        }

        if (!TextUtils.isEmpty(orderId)) {
            commonParam.put("order_id", orderId);
        }

        if (!TextUtils.isEmpty(parkLineRequestType)) {
            commonParam.put("request_type", parkLineRequestType);
        }
        // Stamped with the device clock when the map is built, so each call gives a fresh value.
        commonParam.put("local_time", System.currentTimeMillis());
        return commonParam;
    }
}
