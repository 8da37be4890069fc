/*
 * Builds the request for minibus pickup-point info at both ends of a trip. getParamMap adds the
 * scene and page type on top of the common parameters, and getBodyMap sends the start and end POIs
 * as JSON strings. The station token goes into both maps only when requestScene equals
 * STATION_REQUEST_SCENE_ALL_INFO and the token is non-empty. In every other scene, only the
 * per-end tokens inside each POI's JSON are sent.
 */
package com.sdk.poibase.model.minibus;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 两端拼车点信息请求参数
 */
public class MiniBusStationParam extends CommonParam {
    /**
     * Values for requestScene. Only ALL_INFO changes which keys the maps hold; the value is always
     * passed through as request_scene.
     */
    public static final String STATION_REQUEST_SCENE_ALL_INFO = "all_info";
    public static final String STATION_REQUEST_SCENE_ALL_INFO_BY_SINGLE_TOKEN = "all_info_by_single_token";
    public static final String STATION_REQUEST_SCENE_IN_DRIVING = "send_passenger_in_driving";

    // 输入等泡泡
    public static final int PAGE_TYPE_BUBBLE_PAGE = 1;
    // 选起、终点页
    public static final int PAGE_TYPE_START_END_VIEW_PAGE = 2;
    public static final int PAGE_TYPE_SEND_PASSENGER_PAGE = 3;

    /**
     * Read only in the ALL_INFO scene. startToken and endToken travel inside each end's POI JSON
     * instead.
     */
    public String stationToken;
    public RpcPoi startPoi;
    public String startToken;
    public RpcPoi endPoi;
    public String endToken;
    public String requestScene;
    public int pageType;
    public int busRadius;
    public int endPoiStrategy;

    public boolean isShowMinibusStation;

    /**
     * Serializes one trip end. If poi or its base_info is null, only the token key can appear, and
     * with no token either the result is "{}". If put throws JSONException, the empty string is
     * returned. Null string fields are left out, because JSONObject.put with a null value removes
     * the key.
     */
    @NonNull
    private String generatePoiJson(@Nullable RpcPoi poi, @Nullable String token) {
        JSONObject poiJson = new JSONObject();
        try {
            if (poi != null) {
                RpcPoiBaseInfo baseInfo = poi.base_info;
                if (baseInfo != null) {
                    poiJson.put("poi_id", baseInfo.poi_id);
                    poiJson.put("lng", baseInfo.lng);
                    poiJson.put("lat", baseInfo.lat);
                    poiJson.put("displayname", baseInfo.displayname);
                    poiJson.put("address", baseInfo.address);
                }
            }
            if (!TextUtils.isEmpty(token)) {
                poiJson.put("minibus_station_token", token);
            }
            return poiJson.toString();
        } catch (JSONException e) {}
        return "";
    }

    @Override
    public Map<String, Object> getBodyMap() {
        Map<String, Object> params = new HashMap<>();
        if (STATION_REQUEST_SCENE_ALL_INFO.equals(requestScene)) {
            if (!TextUtils.isEmpty(stationToken)) {
                params.put("minibus_station_token", stationToken);
            }
        }
        // start_poi and end_poi are present in every body, as at least "{}", even when the POIs
        // were never set.
        params.put("start_poi", generatePoiJson(startPoi, startToken));
        params.put("end_poi", generatePoiJson(endPoi, endToken));
        return params;
    }

    @Override
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> params = getCommonParam(context);
        params.put("request_scene", requestScene);
        params.put("page_type", pageType);
        if (STATION_REQUEST_SCENE_ALL_INFO.equals(requestScene)) {
            if (!TextUtils.isEmpty(stationToken)) {
                params.put("minibus_station_token", stationToken);
            }
        }
        return params;
    }
}
