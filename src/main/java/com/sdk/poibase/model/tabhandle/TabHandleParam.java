/*
 * Builds the request for switching between route tabs. getParamMap adds the tab, scene, location
 * and channel fields to the inherited common parameters as query values. getBodyMap turns the
 * start, waypoint and end POIs into JSON strings. The two maps are built separately, so a caller
 * fills the public fields first and can then call them in either order. Each POI is written with
 * the same fixed set of keys, and an empty coordinate type falls back to gcj02.
 */
package com.sdk.poibase.model.tabhandle;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab切换请求参数
 */
public class TabHandleParam extends CommonParam implements Serializable {

    /**
     * None of the three type constants is read by this class's own methods.
     */
    public static final String TYPE_CALL_BACK_ORDER = "call_back_order";

    /**
     * 起点和终点交换
     */
    public static final String TYPE_TRANSPOSITION = "start_end_point_replace";

    /**
     * 切换tab
     */
    public static final String TYPE_SWITCH_TAB = "switch_tab";

    /**
     * 起点
     */
    public RpcPoiBaseInfo startPoi;

    /**
     * 终点
     */
    public RpcPoiBaseInfo endPoi;

    /**
     * 途经点列表
     */
    public List<RpcPoiBaseInfo> passWayPoiList;

    /**
     * 当前tab
     */
    public int fromTab;

    /**
     * 需要切换的tab
     */
    public int toTab;

    public String requestScene;

    public float userLocAccuracy;

    /**
     * LBS服务提供者
     */
    public String userLocProvider;

    /**
     * 时间戳
     */
    public double userLocTimestamp;

    /**
     * 请求渠道
     */
    public String channel;


    /**
     * Starts from the map that getCommonParam returns and adds seven keys. Fields that were never
     * set are not skipped: they go in as null, 0 or 0.0.
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        map.put("from_tab", fromTab);
        map.put("tab", toTab);
        map.put("request_scene", requestScene);
        map.put("user_loc_accuracy", userLocAccuracy);
        map.put("user_loc_provider", userLocProvider);
        map.put("user_loc_timestamp", userLocTimestamp);
        map.put("channel", channel);
        return map;
    }

    /**
     * Each POI key is added only when its source is present, so with no POIs set the body is an
     * empty map. The waypoint key is also left out when the list is empty.
     */
    public Map<String, Object> getBodyMap() {
        Map<String, Object> map = new HashMap<>();
        if (startPoi != null) {
            map.put("start_poi", generatePoiJson(startPoi));
        }

        if (passWayPoiList != null && !passWayPoiList.isEmpty()) {
            map.put("passby_poi", generatePoiListJson(passWayPoiList));
        }

        if (endPoi != null) {
            map.put("end_poi", generatePoiJson(endPoi));
        }

        return map;
    }

    /**
     * Wraps one POI in a single-element array, for example [{...,"coordinate_type":"gcj02",...}]
     * for a POI with an empty coordinate_type. JSONObject.put drops string fields that are null.
     * Any JSONException turns the whole result into an empty string.
     */
    private String generatePoiJson(RpcPoiBaseInfo poi) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            if (poi != null) {
                object.put("poi_id", poi.poi_id);
                object.put("lat", poi.lat);
                object.put("lng", poi.lng);
                object.put("displayname", poi.displayname);

                String coordinateType = TextUtils.isEmpty(poi.coordinate_type) ?
                    "gcj02" : poi.coordinate_type;
                object.put("coordinate_type", coordinateType);
                object.put("address", poi.address);
                object.put("addressAll", poi.addressAll);
                object.put("req_search_id", poi.searchId);
                object.put("srctag", poi.srctag);
                object.put("city_id", poi.city_id);
                object.put("city_name", poi.city_name);
                object.put("from_business", poi.fromBusiness);
                object.put("poi_type", poi.poiType);
                object.put("address_type", poi.addressType);

            }
            array.put(object);
            return array.toString();
        } catch (JSONException ignored) {
            return "";
        }
    }

    /**
     * Builds an array of arrays, with one inner array per list entry in list order. A null entry,
     * or one whose put throws, still adds an empty inner array, so positions stay aligned: two
     * waypoints with the second null give [[{...}],[]]. Unlike generatePoiJson, a failure affects
     * only its own entry.
     */
    private String generatePoiListJson(List<RpcPoiBaseInfo> passWayPoiList) {
        JSONArray array = new JSONArray();

        for (RpcPoiBaseInfo poi : passWayPoiList) {

            JSONArray array1 = new JSONArray();

            JSONObject object = new JSONObject();

            if (poi != null) {
                try {
                    object.put("poi_id", poi.poi_id);
                    object.put("lat", poi.lat);
                    object.put("lng", poi.lng);
                    object.put("displayname", poi.displayname);

                    String coordinateType = TextUtils.isEmpty(poi.coordinate_type) ?
                        "gcj02" : poi.coordinate_type;
                    object.put("coordinate_type", coordinateType);
                    object.put("address", poi.address);
                    object.put("addressAll", poi.addressAll);
                    object.put("req_search_id", poi.searchId);
                    object.put("srctag", poi.srctag);
                    object.put("city_id", poi.city_id);
                    object.put("city_name", poi.city_name);
                    object.put("from_business", poi.fromBusiness);
                    object.put("poi_type", poi.poiType);
                    object.put("address_type", poi.addressType);
                    array1.put(object);
                } catch (JSONException ignored) {
                }
            }


            array.put(array1);
        }
        return array.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the query-side fields and leaves the POIs out.
        return "{from_tab:" + fromTab +
            "_tab:" + toTab + "_request_scene:" + requestScene + "" +
            "_user_loc_accuracy:" + userLocAccuracy + "_user_loc_provider:" + userLocProvider + ""
            +
            "_user_loc_timestamp:" + userLocTimestamp + "_channel:" + channel + "}";
    }
}
