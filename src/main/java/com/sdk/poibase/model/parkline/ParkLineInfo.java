/*
 * Gson model of the park_line page response: the lane line position, walk guide points and preview
 * icon data, tied together by one searchId.
 */
package com.sdk.poibase.model.parkline;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * 路线 park_line 页面信息
 */
public class ParkLineInfo extends HttpResultBase {

    /**
     * Copied onto every walk guide point by getWalkGuidePoints.
     */
    @SerializedName("search_id")
    public String searchId;

    /**
     * 车道线位置
     */
    @SerializedName("park_line")
    public String parkArea;

    /**
     * 人行引导点信息
     */
    @SerializedName("walk_guide_points")
    public ArrayList<RpcPoi> walkGuidePoint;

    /**
     * 车道线类型
     */
    @SerializedName("line_type")
    public String lineType;

    /**
     * 语言
     */
    @SerializedName("lang")
    public String language;

    /**
     * 预览状态图标url
     */
    @SerializedName("icon_url")
    public String iconUrl;

    /**
     * 预览状态文案
     */
    @SerializedName("icon_text")
    public String iconText;

    /**
     * 预览状态图标位置
     */
    @SerializedName("icon_pos")
    public RpcPoi iconPosition;

    /**
     * 预览态 icon 显示的最小限制
     */
    @SerializedName("icon_min_level")
    public int iconMinLevel;

    /**
     * 返回人行引导点，并为每个点写入 searchId
     */
    public ArrayList<RpcPoi> getWalkGuidePoints() {
        // A null or empty list is returned as it is. Otherwise each point is stamped with this
        // response's searchId in place, so the same list and point objects are changed and handed
        // back.
        if (CollectionUtil.isEmpty(walkGuidePoint)) {
            return walkGuidePoint;
        }
        for (RpcPoi walkGuidePoint : walkGuidePoint) {
            walkGuidePoint.searchId = searchId;
        }
        return walkGuidePoint;
    }

    @Override
    public String toString() {
        // Prints only searchId and parkArea, with null shown as a single space.
        return "ParkLineInfo{" +
                ", searchId='" + (null == searchId ? " " : searchId) + '\'' +
                ", parkArea='" + (null == parkArea ? " " : parkArea) + '\'' +
                '}';
    }
}
