/*
 * Holds the pickup-confirm bubble state that Gson fills from the "anycar_start_bubble" object. It
 * classifies that state by comparing the nested status_type string with the three constants.
 */
package com.sdk.poibase;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上车点确认泡泡
 *
 */
public class OrderConfirmBubble implements Serializable {

    /**
     * 异形道路
     */
    public static final String CROSS_ROAD = "cross_road";

    /**
     * 距离上车点较远
     */
    public static final String FARAWAY = "faraway";

    /**
     * 定位精度不佳
     */
    public static final String LOC_INACCURATE = "loc_inaccurate";

    @SerializedName(value = "anycar_start_bubble")
    public AnyCarStartBubble startBubble;

    /**
     * 是否正常（无泡泡类型）
     */
    public boolean isNormal() {
        // This is also true when the bubble exists but status_type is missing or empty. A
        // non-empty value outside the three constants makes this check and all three type checks
        // false.
        return null == startBubble || TextUtils.isEmpty(startBubble.statusType);
    }

    /**
     * 是否异形道路
     */
    public boolean isCrossRoad() {
        return validateType(CROSS_ROAD);
    }

    /**
     * 是否距离上车点较远
     */
    public boolean isFarway() {
        return validateType(FARAWAY);
    }

    /**
     * 是否定位精度不佳
     */
    public boolean isLocInaccurate() {
        return validateType(LOC_INACCURATE);
    }


    private boolean validateType(String type) {
        // The match is exact and case-sensitive; a null bubble gives false.
        return null != startBubble && TextUtils.equals(startBubble.statusType, type);
    }


    public static class AnyCarStartBubble implements Serializable {

        /**
         * 返回泡泡流程，不同流程内容不同
         */
        @SerializedName(value = "status_type")
        public String statusType;

    }

}
