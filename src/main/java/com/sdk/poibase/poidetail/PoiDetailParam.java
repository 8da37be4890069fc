/*
 * Builds the request for a POI detail lookup. An instance is usually made by
 * convertFromPoiSelectParam, which copies the shared caller, auth and locale fields, and the
 * caller then sets poiInfo. getParamMap adds fixed API values to the common parameters, and
 * getBodyMap sends the POI as one JSON string.
 */
package com.sdk.poibase.poidetail;

import android.content.Context;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailParam extends CommonParam {

    /**
     * 请求的poi，取其中 poi_id、lat、lng、coordinate_type 转成JSON字符串
     */
    public RpcPoi poiInfo;

    public String requestScene;


    /**
     * 从PoiSelectParam转换
     */
    public static PoiDetailParam convertFromPoiSelectParam(PoiSelectParam poiSelectParam) {
        // A null source still returns a usable object whose inherited fields keep their defaults;
        // poiInfo and requestScene are never copied, so the caller sets poiInfo before getBodyMap.
        PoiDetailParam poiDetailParam = new PoiDetailParam();
        if (poiSelectParam == null) {
            return poiDetailParam;
        }
        poiDetailParam.callerId = poiSelectParam.callerId;
        poiDetailParam.productid = poiSelectParam.productid;
        poiDetailParam.accKey = poiSelectParam.accKey;
        poiDetailParam.mapType = poiSelectParam.mapType;
        poiDetailParam.coordinateType = poiSelectParam.coordinateType;
        poiDetailParam.requesterType = poiSelectParam.requesterType;
        poiDetailParam.phoneNum = poiSelectParam.phoneNum;
        poiDetailParam.token = poiSelectParam.token;
        poiDetailParam.passengerType = poiSelectParam.passengerType;
        poiDetailParam.lang = poiSelectParam.lang;
        poiDetailParam.userId = poiSelectParam.userId;
        poiDetailParam.accessKeyId = poiSelectParam.accessKeyId;
        poiDetailParam.isGlobalRequest = poiSelectParam.isGlobalRequest;
        return poiDetailParam;
    }


    public Map<String, Object> getParamMap(Context context) {

        // The fixed values are put after the common map is built, so they override any same-named
        // common entries; updateCoordinateType then runs on the merged map.
        Map<String, Object> map = getCommonParam(context);
        map.put("api_version", "1.0.3");
        map.put("request_scene", "rec_local_point");
        return updateCoordinateType(map);
    }

    /**
     * A POI whose base_info is null yields "{}", not an empty string.
     */
    private String generatePoiJson(RpcPoi poi) {
        try {
            JSONObject object = new JSONObject();
            RpcPoiBaseInfo baseInfo = poi.base_info;
            if (baseInfo != null) {
                object.put("poi_id", baseInfo.poi_id);
                object.put("lat", poi.base_info.lat);
                object.put("lng", poi.base_info.lng);
                object.put("coordinate_type", poi.base_info.coordinate_type);

            }
            return object.toString();

        } catch (JSONException ignored) {
        }

        // Reached only when a put throws JSONException, so the body then carries an empty poi_info
        // string.
        return "";
    }

    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("poi_info", generatePoiJson(poiInfo));
        return bodyMap;
    }
}
