/*
 * Response model for a POI detail request, filled from JSON by Gson through the SerializedName
 * keys. The accessors reach into poi_info and then its base info. When either level is absent they
 * return defaults instead of failing.
 */
package com.sdk.poibase.poidetail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

/**
 * poi详情信息模型
 */
public class PoiDetailInfo extends HttpResultBase {

    @SerializedName("search_id")
    public String searchId;

    @SerializedName("poi_info")
    public PoiDetailInfoData poiDetailInfoData;

    /**
     * Returns 0 when poi_info or its base info is missing, which looks the same as a real
     * coordinate of 0. getLng works the same way.
     */
    public double getLat() {
        double result = 0;
        if (poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null) {
            result = poiDetailInfoData.poiDetailBaseInfo.lat;
        }
        return result;
    }

    public double getLng() {
        double result = 0;
        if (poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null) {
            result = poiDetailInfoData.poiDetailBaseInfo.lng;
        }
        return result;
    }

    public String getPoiId() {
        String id = "";
        if (poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null) {
            id = poiDetailInfoData.poiDetailBaseInfo.poi_id;
        }
        return id;
    }

    /**
     * getPoiId can return a null poi_id as it is, but this check treats a null id and an empty id
     * alike as empty.
     */
    public boolean isEmptyPoiId() {
        return poiDetailInfoData == null || poiDetailInfoData.poiDetailBaseInfo == null
            || TextUtils.isEmpty(poiDetailInfoData.poiDetailBaseInfo.poi_id);
    }

    @Override
    public String toString() {
        return "PoiDetailInfo{" +
            "searchId='" + searchId + '\'' +
            ", poiDetailInfoData=" + poiDetailInfoData +
            '}';
    }
}
