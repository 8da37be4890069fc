/* Stand-in for the universal cashier SDK's page model (outside code): what the cashier views show. */
package com.didi.universal.pay.biz.model;

import com.didi.universal.pay.biz.manager.UniversalPayChannelManager;
import com.didi.universal.pay.sdk.method.model.GoodList;

import java.util.ArrayList;
import java.util.List;

public class UniversalViewModel {
    public String title;
    public String subTitle;
    /** Amount to pay, as shown. */
    public CharSequence mShowPayFee;
    public AboveFeeItem mAboveFeeMessage;
    public AboveFeeItem mBelowFeeMessage;
    public List<TotalFeeItem> mTotalFeeList;
    public List<UniversalPayItemModel> paychannelsModel;
    public List<JumpItem> mJumplistModel;
    public PayModel mPayModel;
    public PayModel mPayModelSecond;
    public GoodList mGoodsList;
    public boolean isGuarantyView;

    /** Fee line above or below the amount. status 2 is highlighted. */
    public static class AboveFeeItem {
        public CharSequence name;
        public String url;
        public int status;
    }

    /** Deduction row (coupon, card, reward) above the amount. */
    public static class TotalFeeItem {
        public String name;
        public String nameDesc;
        public String value;
        public String valueDesc;
        public int status;
        public String tag;
        public int hasNew;
        public String deductionURL;
        public int deductionType;
        public int deductionStatus;
    }

    /** Link row below the channels. type 1 is the fee doubt link. */
    public static class JumpItem {
        public String name;
        public String url;
        public int type;
        public int leftRes;
    }

    /** Pay button: status 1 enabled, 2 disabled, 3 loading. */
    public static class PayModel {
        public String text;
        public int status;
    }

    public static List<UniversalPayItemModel> getPlatformpayList(List<UniversalPayItemModel> items) {
        return select(items, true);
    }

    public static List<UniversalPayItemModel> getOutsidepayList(List<UniversalPayItemModel> items) {
        return select(items, false);
    }

    public static List<UniversalPayItemModel> getInternalPayItems(List<UniversalPayItemModel> items) {
        return select(items, true);
    }

    public static List<UniversalPayItemModel> getThirdPayItems(List<UniversalPayItemModel> items) {
        return select(items, false);
    }

    private static List<UniversalPayItemModel> select(List<UniversalPayItemModel> items, boolean platform) {
        List<UniversalPayItemModel> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (UniversalPayItemModel item : items) {
            if (UniversalPayChannelManager.isPlatformPayChannel(item.id) == platform) {
                list.add(item);
            }
        }
        return list;
    }
}
