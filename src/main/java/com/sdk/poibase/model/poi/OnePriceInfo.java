/*
 * Serializable Gson model for a one-price entry, pairing the start and end POI names with the
 * link, tracking URLs, display text, icon and tag used to show it.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;

import java.io.Serializable;
import java.util.ArrayList;

public class OnePriceInfo implements Serializable {

    @SerializedName("jump_url")
    public String jumpUrl;

    /**
     * Like the other fields, these lists stay null when the response omits their key.
     */
    @SerializedName("imp_tracks")
    public ArrayList<String> impTrackUrls;

    @SerializedName("click_tracks")
    public ArrayList<String> clickTrackUrls;

    @SerializedName("start_poi_name")
    public String startPoiName;

    @SerializedName("end_poi_name")
    public String endPoiName;

    @SerializedName("right_content")
    public String rightContent;

    @SerializedName("right_content_color")
    public String rightContentColor;

    @SerializedName("poi_icon")
    public String poiConnectIcon;

    @SerializedName("rec_tag")
    public RpcPoiBaseInfoTag recTag;
}
