/*
 * Holds an address request as public fields and turns it into a query map in getParamMap, starting
 * from CommonParam's common parameters and adding the user, the coordinates and the optional type
 * strings. The user id and token come from the host's getUserInfoCallback when it gives non-empty
 * values; otherwise the inherited userId is used and no token is sent. Most fields are carried for
 * the address pages and are not written into the query here.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The request of the address pages (suggestion, search, common addresses): where the user is,
 * what is asked for and how the page behaves.
 */
public class AddressParam<C> extends CommonParam {
    public int addressType;
    public int city_id;
    public String departure_time;
    public String query;
    public String order_type;
    public String assist;
    public String mansearch;
    public String is_no_cache;
    public String is_test;
    public String coordinate_type;
    public String requester_type;
    public RpcPoiBaseInfo targetAddress;
    public boolean showSelectCity;
    public boolean canSelectCity;
    public boolean isCrossCity;
    public boolean showAllCity;
    public float fontScale;
    public boolean hideHomeCompany;
    public String searchHint;
    public AddressManagerCallback managerCallback;
    public AddressGetUserInfoCallback getUserInfoCallback;
    public boolean isDisplayTrafficReport;
    public boolean isSendLocalBroadcast;
    public int isHomeAndCompanyMore;
    public String entrance;
    public String callFrom;
    public int resPolymerization;
    public int cityLimit;
    public int isNeedToolBar;
    public boolean isNeedLoading;
    public int startIndex;
    public Object searchFilter;
    public String recId;
    public int recCount;
    public int requestSearchType;
    public int selectTime;
    public boolean is_transnational;

    public ArrayList<C> cities;

    public ArrayList<C> getCities() {
        return cities;
    }

    public void setCities(ArrayList<C> cities) {
        this.cities = cities;
    }

    /**
     * The user id: from the host's user callback, else the param's own.
     */
    public String getUid() {
        // The callback's getUid is called once for the check and again for the result.
        if (getUserInfoCallback != null && !TextUtils.isEmpty(getUserInfoCallback.getUid())) {
            return getUserInfoCallback.getUid();
        }
        return userId;
    }

    /**
     * Returns a new empty map on every call, so no field of the param reaches the request body
     * through it.
     */
    public HashMap<String, Object> getBodyMap() {
        return new HashMap<>();
    }

    /**
     * The query of an address request: the common parameters, the user and where they are.
     */
    public static Map<String, Object> getParamMap(Context context, AddressParam param) {
        Map<String, Object> map = param.getCommonParam(context);
        map.put("user_id", param.getUid());
        if (param.getUserInfoCallback != null && !TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
            map.put("token", param.getUserInfoCallback.getToken());
        }
        // Put unconditionally, so an unset addressType goes out as 0 and departure_time may be
        // null.
        map.put("place_type", param.addressType);
        map.put("departure_time", param.departure_time);
        // The user_loc keys are present only when a current address is set, and the select keys
        // only when a target address is set.
        if (param.currentAddress != null) {
            map.put("user_loc_lat", param.currentAddress.lat);
            map.put("user_loc_lng", param.currentAddress.lng);
        }
        if (param.targetAddress != null) {
            map.put("select_lat", param.targetAddress.lat);
            map.put("select_lng", param.targetAddress.lng);
        }
        // Optional strings are left out when null or empty rather than sent blank.
        if (!TextUtils.isEmpty(param.coordinate_type)) {
            map.put("coordinate_type", param.coordinate_type);
        }
        if (!TextUtils.isEmpty(param.requester_type)) {
            map.put("requester_type", param.requester_type);
        }
        return map;
    }
}
