/*
 * Builds the two halves of a pickup-point request from public fields the caller fills in first.
 * getParamMap adds a fixed api_version and the user's location fields to the map returned by
 * getCommonParam. getBodyMap carries the chosen POI as a JSON string, plus the user location
 * session list when PoiBaseLibApolloUtil.isPickUpSessionFront() is true and that list is
 * non-empty. generatePoiJson flattens the POI's base info into that string. When extend info is
 * present, it also adds parking, status and label fields and a nested bubble object. Neither map
 * method changes the fields, so both can be called in any order.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PickupAdditionParam extends CommonParam {

    /**
     * 跨路口、起点较远、定位精度问题等场景
     */
    public static final String PICKUP_ADDITION_REQUEST_SCENE = "pickup_again";

    /**
     * 乘客自行修改上车点，callback_order修改上车点场景
     */
    public static final String CALL_BACK_ORDER = "call_back_order";

    /**
     * 起泡显示来源
     */
    public static final String BUBBLE_PICKUP_TEXT = "bubble_pickup_text";

    /**
     * The location fields are copied as-is into getParamMap, so an unset float is sent as 0 and an
     * unset string as null.
     */
    public float userLocLat;
    public float userLocLng;
    public float locAccuracy;
    public String locProvider;
    public String userLocTimestamp;
    /**
     * Becomes the poi_info body value; a null POI or empty base info is sent as the literal string
     * "NULL", not left out.
     */
    public RpcPoi poiInfo;
    public String reqType;

    /**
     * Returns "NULL" when poi is null or isBaseInforNotEmpty() is false, "" if any put throws
     * JSONException, and otherwise the JSON text. A field that is null is left out of the object,
     * because org.json put with a null value removes the key.
     */
    private String generatePoiJson(RpcPoi poi) {
        JSONObject poiObj = new JSONObject();
        try {
            if (poi != null && poi.isBaseInforNotEmpty()) {
                RpcPoiBaseInfo poiBaseInfo = poi.base_info;
                poiObj.put("poi_id", poiBaseInfo.poi_id);
                poiObj.put("displayname", poiBaseInfo.displayname);
                poiObj.put("address", poiBaseInfo.address);
                poiObj.put("addressAll", poiBaseInfo.addressAll);
                poiObj.put("lat", poiBaseInfo.lat);
                poiObj.put("lng", poiBaseInfo.lng);
                poiObj.put("city_id", poiBaseInfo.city_id);
                poiObj.put("city_name", poiBaseInfo.city_name);
                poiObj.put("srctag", poiBaseInfo.srctag);
                poiObj.put("coordinate_type", poiBaseInfo.coordinate_type);
                poiObj.put("req_search_id", poiBaseInfo.searchId);
                poiObj.put("walk_distance", poiBaseInfo.walkDistance);
                poiObj.put("walk_time", poiBaseInfo.walkTime);
                // 泡时，二次起点参数：
                poiObj.put("confirm_pop_reason", poiBaseInfo.confirmPopReason);
                poiObj.put("confirm_pop", poiBaseInfo.confirmPop);
                poiObj.put("text_type", poiBaseInfo.textType);
                poiObj.put("count_down_time", poiBaseInfo.countDownTime);

                // start_parking_property is always written, as an empty string when extend_info or
                // the property is missing. The bubble, status and label keys below are simply
                // absent without extend_info.
                if (null != poi.extend_info && !TextUtils.isEmpty(poi.extend_info.start_parking_property)) {
                    poiObj.put("start_parking_property", poi.extend_info.start_parking_property);
                } else {
                    poiObj.put("start_parking_property", "");
                }
                if (null != poi.extend_info) {
                    // The bubble object always gets bubble_icon; bubble_top and bubble_bottom are
                    // added only when their parts are non-null, each with content and two colors.
                    if (null != poi.extend_info.startBubbleInfo) {
                        JSONObject bubbleObj = new JSONObject();
                        StartBubbleInfo bubbleInfo = poi.extend_info.startBubbleInfo;
                        bubbleObj.put("bubble_icon", bubbleInfo.bubbleIcon);
                        if (null != bubbleInfo.bubbleTop) {
                            JSONObject topObj = new JSONObject();
                            topObj.put("content", bubbleInfo.bubbleTop.content);
                            topObj.put("content_color", bubbleInfo.bubbleTop.contentColor);
                            topObj.put("background_color", bubbleInfo.bubbleTop.backgroundColor);
                            bubbleObj.put("bubble_top", topObj);
                        }
                        if (null != bubbleInfo.bubbleBottom) {
                            JSONObject bottomObj = new JSONObject();
                            bottomObj.put("content", bubbleInfo.bubbleBottom.content);
                            bottomObj.put("content_color", bubbleInfo.bubbleBottom.contentColor);
                            bottomObj.put("background_color", bubbleInfo.bubbleBottom.backgroundColor);
                            bubbleObj.put("bubble_bottom", bottomObj);
                        }
                        poiObj.put("start_bubble_info", bubbleObj);
                    }
                    // Written whenever extend_info exists, even when there is no bubble.
                    poiObj.put("status_type", poi.extend_info.statusType);
                    poiObj.put("desc_label_type", poi.extend_info.descLabelType);
                }

            } else {
                // getBodyMap sends this four-letter string unchanged as poi_info.
                return "NULL";
            }
        } catch (JSONException ignored) {
            // One failed put discards the whole POI rather than sending a partial object.
            return "";
        }
        return poiObj.toString();
    }

    /**
     * poi_info is always present. With the session switch on but an empty session string,
     * user_loc_session_list is omitted.
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("poi_info", generatePoiJson(poiInfo));
        String sessionInfo = PoiBaseLibCommonUtil.getUserLocSessionList();
        if (PoiBaseLibApolloUtil.isPickUpSessionFront() && !TextUtils.isEmpty(sessionInfo)) {
            bodyMap.put("user_loc_session_list", sessionInfo);
        }
        return bodyMap;
    }

    /**
     * Adds keys to the map from getCommonParam, so any common key with the same name is
     * overwritten by the values below.
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> paramMap = getCommonParam(context);
        paramMap.put("api_version", "1.0.3");
        paramMap.put("user_loc_lat", userLocLat);
        paramMap.put("user_loc_lng", userLocLng);
        paramMap.put("loc_accuracy", locAccuracy);
        paramMap.put("loc_provider", locProvider);
        paramMap.put("user_loc_timestamp", userLocTimestamp);
        paramMap.put("req_type", reqType);
        return paramMap;
    }

    @Override
    public String toString() {
        // poiInfo is printed through its own toString, not through the JSON sent in the body.
        return "PickupAdditionParam{" + "userLocLat=" + userLocLat +
                ", userLocLng=" + userLocLng +
                ", locAccuracy=" + locAccuracy +
                ", locProvider='" + locProvider + '\'' +
                ", userLocTimestamp=" + userLocTimestamp +
                ", poiInfo='" + poiInfo + '\'' +
                ", reqType='" + reqType + '\'' + '}';
    }

}
