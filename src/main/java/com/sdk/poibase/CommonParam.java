/*
 * Holds the fields shared by the poi service requests and turns them into the common query map.
 * Requests call getParamMap, which by default returns getCommonParam, and getBodyMap, which gives
 * an empty body unless a request type supplies one. updateCoordinateType can be applied to a built
 * map afterwards to replace coordinate_type with the coordinate system stored on the selected or
 * current address.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonParam implements Serializable {
    public String accKey;
    public int productid;
    public String mapType;
    /**
     * 手机号
     */
    public String phoneNum;
    /**
     * 坐标系
     */
    public String coordinateType;
    /**
     * 选择地址的经纬度
     */
    public RpcPoiBaseInfo searchTargetAddress;
    /**
     * 当前位置地址点
     */
    public RpcPoiBaseInfo currentAddress;
    public String requesterType;
    /**
     * Static, so once it is filled from a non-null context every CommonParam instance reuses it
     * for the life of the process.
     */
    private static String appVersion;
    public String token;
    public String userId;
    public String accessKeyId;
    public String callerId;
    public String passengerType;
    public String extendParam;
    public String lang;
    public boolean isGlobalRequest = false;
    public int transnationalType;

    /**
     * The query of a request; requests with their own fields add them.
     */
    public Map<String, Object> getParamMap(Context context) {
        return getCommonParam(context);
    }

    /**
     * The body of a request; empty unless a request has one.
     */
    public Map<String, Object> getBodyMap() {
        return new HashMap<>();
    }

    public Map<String, Object> getCommonParam(Context context) {
        Map<String, Object> params = new HashMap<>();
        // The static appVersion is filled only while it is empty and a context is given. With a
        // null context app_id is left out, and app_version takes whatever was cached before, which
        // may be null.
        if (TextUtils.isEmpty(appVersion) && context != null) {
            appVersion = WsgSecInfo.q(context.getApplicationContext());
        }

        if (context != null) {
            params.put("app_id", WsgSecInfo.n0(context.getApplicationContext()));
        }
        params.put("api_version", Constant.API_VERSION);
        params.put("product_id", productid);
        params.put("acc_key", accKey);
        params.put("app_version", appVersion);
        //  platform打端类型
        params.put("platform", "2");
        params.put("map_type", mapType);
        // 全球请求固定使用wgs84坐标系
        if (isGlobalRequest) {
            params.put("coordinate_type", "wgs84");
        } else {
            params.put("coordinate_type", coordinateType);
        }
        params.put("requester_type", requesterType);
        // lang comes from the shared LocaleCodeHolder, not from this object's lang field, and is
        // left out when empty.
        final String localeCode = LocaleCodeHolder.getInstance().getCurrentLang();
        if (!TextUtils.isEmpty(localeCode)) {
            params.put("lang", localeCode);
        }
        // caller_id is always present: callerId when it is non-empty, otherwise
        // Constant.CALLER_ID_DEFAULT_VALUE.
        if (!TextUtils.isEmpty(callerId)) {
            params.put("caller_id", callerId);
        } else {
            params.put("caller_id", Constant.CALLER_ID_DEFAULT_VALUE);
        }

        if (!TextUtils.isEmpty(passengerType)) {
            params.put("passenger_type", passengerType);
        }

        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if(!TextUtils.isEmpty(extendParam)){
            params.put("extend_params",extendParam);
        }
        if (currentAddress != null) {
            params.put("user_loc_lat", currentAddress.lat);
            params.put("user_loc_lng", currentAddress.lng);
        }

        // select_lat and select_lng fall back in order: searchTargetAddress, then currentAddress,
        // then 0.0. With no target and a current address at 39.9, 116.4, both the user_loc and the
        // select pairs get 39.9, 116.4; with neither address, only the select pair is sent, as 0.0
        // and 0.0.
        if (searchTargetAddress != null) {
            params.put("select_lat", searchTargetAddress.lat);
            params.put("select_lng", searchTargetAddress.lng);
        } else if (currentAddress != null) {
            params.put("select_lat", currentAddress.lat);
            params.put("select_lng", currentAddress.lng);
        } else {
            params.put("select_lat", 0.0);
            params.put("select_lng", 0.0);
        }

        // sub_app_version_60 is added only when productid equals
        // Constant.SidConverter.DACHE_ANYCAR (666); sub_app_version is sent for every product.
        if (Constant.SidConverter.DACHE_ANYCAR == productid) {
            params.put("sub_app_version_60", "v1");
        }
        params.put("sub_app_version", "app_version_6_0");

        // access_key_id falls back to "2" when accessKeyId is empty.
        if (!TextUtils.isEmpty(accessKeyId)) {
            params.put("access_key_id", accessKeyId);
        } else {
            params.put("access_key_id", "2");
        }

        params.put("transnational_type", transnationalType);
        return params;
    }

    /**
     * 按选点地址或当前位置的坐标系更新参数中的坐标系
     */
    public Map<String, Object> updateCoordinateType(Map<String, Object> params) {
        // Checks the selected address first and the current address second, and uses the first
        // whose coordinate_type is non-empty; if neither has one, params comes back unchanged. It
        // changes and returns the same map it is given, and it overrides the wgs84 value set for
        // global requests.
        if (searchTargetAddress != null && !TextUtils.isEmpty(searchTargetAddress.coordinate_type)) {
            params.put("coordinate_type", searchTargetAddress.coordinate_type);
            PoiBaseLog.logMapInfo("CommonParam", "updateCoordinateType coordinate_type" + searchTargetAddress.coordinate_type);
        } else if (currentAddress != null && !TextUtils.isEmpty(currentAddress.coordinate_type)) {
            params.put("coordinate_type", currentAddress.coordinate_type);
            PoiBaseLog.logMapInfo("CommonParam", "updateCoordinateType coordinate_type" + currentAddress.coordinate_type);
        }
        return params;
    }
}
