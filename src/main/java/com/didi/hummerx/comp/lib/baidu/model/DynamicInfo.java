/*
 * Dynamic price adjustment data: a display stage, one notice bar with a content type and text, and
 * a list of per-area details, each with a polygon area and a tag. The nested classes are static,
 * so each can be built and serialized on its own.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 司机平台 动态调价信息
 */
@Keep
public class DynamicInfo implements Serializable {

    /**
     * 动态调价阶段：试探，生效，未开启
     */
    public int displayStage;

    /**
     * Null until set, like every object field here.
     */
    public DynamicAdjustNoticeBar dynamicAdjustNoticeBar;

    public List<DynamicAdjustDetail> dynamicAdjustDetails;

    @Keep
    public static class DynamicAdjustNoticeBar implements Serializable {
        /**
         * content type
         * 0:无（不给内容），1：未开始（给认为开始时间），2：已开始（无价格），3：已开始（有价格）
         */
        public int contentType;
        public String content;
    }

    @Keep
    public static class DynamicAdjustDetail implements Serializable {
        /**
         * Polygon the tag applies to, given as a center point and a list of vertices.
         */
        public Area area;
        /**
         * TAG type
         * 0：绿色（未开始），1：黄色（返单非独享），2：蓝色（返单独享），3：橙色（动态调价）
         */
        public int dynamicAdjustType;
        /**
         * displayTag is an int of its own, separate from dynamicAdjustType above.
         */
        public int displayTag;
        public String tagTitle;
        public String tagSubTitle;
        public String gridId;
    }

    /**
     * Area 多边形区域信息
     */
    @Keep
    public static class Area implements Serializable {
        /**
         * 地图区域中心
         */
        public DDLatLng center;

        /**
         * 地图区域顶点
         */
        public List<DDLatLng> vertices;
    }

}
