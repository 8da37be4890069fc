/*
 * Holds the inputs of a POI request as mutable public fields and turns them into request maps.
 * Callers set the fields and then call getParamMap, which fills defaults and leaves out most empty
 * strings, and getBodyMap, which wraps JSON that is already serialized. Only some fields reach
 * getParamMap's output; the others are carried for other uses or only appear in toString. A null
 * Context passed to getParamMap only drops the app entries.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SidConverter;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.FenceUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * POI请求入参
 */
public class PoiInfoParam implements Serializable {
    /**
     * Always sent as product_id; it is also the fallback source of acc_key when acckey is empty.
     */
    public int productid;
    /**
     * 传入就用传入的，没传入的根据productid计算
     */
    public String acckey;
    /**
     * 乘客传true，car传false
     */
    public boolean isPassenger = true;
    /**
     * amap,dmap等
     */
    public String mapSdkType;
    /**
     * 坐标系类型，wgs84等
     */
    public String coordinateType;
    /**
     * 逆地址经度(选点经度)
     */
    public double reverseLng;
    /**
     * 逆地址纬度(选点纬度)
     */
    public double reverseLat;
    /**
     * 用户gps点的经度
     */
    public double userLng;
    /**
     * 用户gps点的纬度
     */
    public double userLat;
    /**
     * 用户定位生成时间戳
     */
    public long userLocalTimestamp;
    /**
     * 用户定位精度
     */
    public float accuracy;
    /**
     * 用户定位数据生成来源
     */
    public String provider;
    /**
     * 登陆用户的手机号
     */
    public String phoneNum;
    /**
     * 语言标识
     */
    public String lang;
    /**
     * 登录用户 id
     */
    public String passengerId;
    /**
     * Sent as passenger_type only when non-empty.
     */
    public String passengerType;
    /**
     * Takes priority over passengerId when getParamMap fills user_id.
     */
    public String userId;
    /**
     * 是否第一次启动
     */
    public boolean isFirstLaunch;
    /**
     * 是否需要智能推荐poi点
     */
    public boolean isFilterRecom;
    /**
     * 是否需要进行fence跳转(有的地方是修改位置的入口)
     */
    public boolean isFence;
    /**
     * 没用到，写0
     */
    public int strategy = 0;
    /**
     * 当前地图的比例尺
     */
    public String maplevel;
    public String wifiInfor;
    /**
     * Sent as token only when non-empty.
     */
    public String token;
    /**
     * 是否需要添加全局过滤推荐信息的参数
     */
    public int filterRec;
    /**
     * 预估时的出发时间，unix时间戳
     */
    public long departureTime;
    /**
     * ResTag标签使用
     */
    public String requsterType;
    /**
     * 请求来源
     */
    public String requestSrcType;
    /**
     * 场景 id(可不填，默认为map_default)
     */
    public String callerId;
    /**
     * 透传下游的参数
     */
    public String extendParams;

    /**
     * Returns an empty map when json is null or empty, so the body then has no poi_info key at
     * all, rather than one mapped to null.
     */
    public HashMap<String, Object> getBodyMap(String json) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            bodyMap.put("poi_info", json);
        }
        return bodyMap;
    }

    /**
     * Builds a new map on each call, so it reflects the field values at call time. The values are
     * boxed primitives or strings, and api_version "1.0.3" and platform "2" are always present.
     */
    public HashMap<String, Object> getParamMap(Context context) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("api_version", "1.0.3");
        paramMap.put("product_id", productid);
        // An explicit acckey wins; otherwise SidConverter.bizIdToAcckey derives one from
        // productid.
        if (TextUtils.isEmpty(acckey)) {
            paramMap.put("acc_key", SidConverter.bizIdToAcckey(productid));
        } else {
            paramMap.put("acc_key", acckey);
        }
        // Both app entries are read from the application context and are omitted together when
        // context is null.
        if (null != context) {
            paramMap.put("app_version", WsgSecInfo.q(context.getApplicationContext()));
            paramMap.put("app_id", WsgSecInfo.n0(context.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(passengerType)) {
            paramMap.put("passenger_type", passengerType);
        }
        paramMap.put("platform", "2");
        if (!TextUtils.isEmpty(mapSdkType)) {
            paramMap.put("map_type", mapSdkType);
        } else {
            // Falls back to "dmap" when mapSdkType is null or empty.
            paramMap.put("map_type", "dmap");
        }
        if (!TextUtils.isEmpty(coordinateType)) {
            // Sent only when coordinateType is set. It is then replaced by "wgs84" whenever
            // FenceUtil.isOutOfChina returns true for the user's GPS point, not the selected point.
            paramMap.put("coordinate_type", FenceUtil.isOutOfChina(userLng, userLat) ? "wgs84" : coordinateType);
        }
        if (!TextUtils.isEmpty(requsterType)) {
            paramMap.put("requester_type", requsterType);
        }
        // Both are always sent, as 0.0 if they were never set.
        paramMap.put("select_lng", reverseLng);
        paramMap.put("select_lat", reverseLat);
        if (!TextUtils.isEmpty(token)) {
            paramMap.put("token", token);
        }
        // If neither userId nor passengerId is set, there is no user_id key.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            paramMap.put("user_id", passengerId);
        }
        // Put even when lang is null; a HashMap accepts a null value, so the key is present but
        // maps to null.
        paramMap.put("lang", lang);

        // The user location block is sent if a provider is set or the accuracy is non-zero. For
        // example, provider null with accuracy 12.5f sends all four keys, with user_loc_provider
        // mapped to null. A NaN accuracy also passes, because Float.compare does not rank NaN
        // equal to 0f.
        if (!TextUtils.isEmpty(provider) || Float.compare(accuracy, 0f) != 0) {
            paramMap.put("user_loc_lng", userLng);
            paramMap.put("user_loc_lat", userLat);
            paramMap.put("user_loc_accuracy", accuracy);
            paramMap.put("user_loc_provider", provider);
            // A zero or negative timestamp counts as unset and is not sent.
            if (userLocalTimestamp > 0) {
                paramMap.put("user_loc_timestamp", PoiBaseLibCommonUtil.i(userLocalTimestamp));
            }
        }
        // Flags go out as 1 or 0, while filterRec is sent as its raw int.
        paramMap.put("is_first_launch", convertBoolean(isFirstLaunch));
        paramMap.put("filter_rec", filterRec);
        paramMap.put("is_fence", convertBoolean(isFence));
        if (!TextUtils.isEmpty(passengerId)) {
            paramMap.put("passenger_id", passengerId);
        }
        // Always sent, as 0 when no departure time was set.
        paramMap.put("departure_time", departureTime);
        if (!TextUtils.isEmpty(requestSrcType)) {
            paramMap.put("request_source_type", requestSrcType);
        }
        if (!TextUtils.isEmpty(callerId)) {
            paramMap.put("caller_id", callerId);
        } else {
            // An empty callerId falls back to "map_default".
            paramMap.put("caller_id", "map_default");
        }
        if (!TextUtils.isEmpty(extendParams)) {
            paramMap.put("extend_params", extendParams);
        }
        return paramMap;
    }

    /**
     * Maps true to 1 and false to 0. It is static, so it can be called without an instance.
     */
    public static int convertBoolean(boolean param) {
        if (param) {
            return 1;
        }
        return 0;
    }

    /**
     * Omits phoneNum, passengerType, userId, wifiInfor, callerId and extendParams, so the output
     * is not a full record of what getParamMap sends.
     */
    @Override
    public String toString() {
        return "PoiInfoParam{" +
                "productid=" + productid +
                ", acckey='" + acckey + '\'' +
                ", isPassenger=" + isPassenger +
                ", mapSdkType='" + mapSdkType + '\'' +
                ", coordinateType='" + coordinateType + '\'' +
                ", reverseLng=" + reverseLng +
                ", reverseLat=" + reverseLat +
                ", userLng=" + userLng +
                ", userLat=" + userLat +
                ", userLocalTimestamp=" + userLocalTimestamp +
                ", accuracy=" + accuracy +
                ", provider='" + provider + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", isFirstLaunch=" + isFirstLaunch +
                ", isFilterRecom=" + isFilterRecom +
                ", isFence=" + isFence +
                ", strategy=" + strategy +
                ", maplevel='" + maplevel + '\'' +
                ", token='" + token + '\'' +
                ", filterRec=" + filterRec +
                ", departureTime=" + departureTime +
                ", lang='" + lang + '\'' +
                ", requsterType='" + requsterType + '\'' +
                ", requestSrcType='" + requestSrcType + '\'' +
                '}';
    }

}
