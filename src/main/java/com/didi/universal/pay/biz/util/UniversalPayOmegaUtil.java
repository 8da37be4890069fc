/*
 * Builds coupon id strings from pay items and deduction entries: one joins the ids of selected
 * items with commas, the other returns the coupon id of the first deduction whose type is 1.
 */
package com.didi.universal.pay.biz.util;

import android.text.TextUtils;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.sdk.method.model.DeductionInfo;

import java.util.List;

public class UniversalPayOmegaUtil {
    /**
     * Keeps only items whose state is 1 and joins their ids in list order. For example, states
     * 1,0,1 with ids 5,7,9 give "5,9". A null or empty list, or one with nothing selected, yields
     * "".
     */
    public static String joinSelectedIds(List<UniversalPayItemModel> details) {
        String couponIds = "";
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                UniversalPayItemModel detail = details.get(i);
                if (detail.getState() != 1) {
                    continue;//跳过未选中券
                }
                String couponId = "" + detail.id;
                if (TextUtils.isEmpty(couponIds)) {
                    couponIds = couponId;
                } else {
                    couponIds += "," + couponId;
                }
            }
        }
        return couponIds;
    }

    //获取第一张券id（type为1）
    public static String getFirstCouponId(DeductionInfo[] infos) {
        // Stops at the first type-1 entry in array order, so later matches are ignored. Returns ""
        // for a null or empty array, or when nothing matches.
        if (infos != null && infos.length > 0) {
            for (DeductionInfo info : infos) {
                if (info.type == 1) {
                    return info.couponId;
                }
            }
        }
        return "";
    }
}
