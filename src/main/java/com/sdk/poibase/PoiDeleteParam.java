/*
 * Builds a parameter map describing one place and its owner on top of the common parameters, with
 * api_version fixed at 1.0.3.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class PoiDeleteParam extends CommonParam {

    public String passengerId;
    public int cityId;
    public String displayName;
    public String address;
    public double lat;
    public double lng;
    public int placeType;
    public String srcTag;
    public String poiId;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> paramMap = getCommonParam(context);
        paramMap.put("api_version", "1.0.3");
        paramMap.put("passenger_id", passengerId);
        // user_id prefers the inherited userId and falls back to passengerId; when both are empty
        // the key is left out. passenger_id, by contrast, is always put, even as null.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("user_id", userId);
        } else if (!TextUtils.isEmpty(passengerId)) {
            paramMap.put("user_id", passengerId);
        }
        paramMap.put("displayname", displayName);
        paramMap.put("address", address);
        paramMap.put("lat", lat);
        paramMap.put("lng", lng);
        paramMap.put("poiid", poiId);
        paramMap.put("place_type", placeType);
        paramMap.put("srctag", srcTag);
        // The city id is sent under the key urbo; as an int, it is 0 when never set.
        paramMap.put("urbo", cityId);
        return paramMap;
    }

    @Override
    public String toString() {
        return "PoiDeleteParam{" +
                "passengerId='" + passengerId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", address='" + address + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", placeType=" + placeType +
                ", srcTag=" + srcTag +
                ", poiId='" + poiId + '\'' +
                '}';
    }
}
