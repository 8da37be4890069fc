/*
 * Maps numeric payment channel ids to the availability check of the pay SDK utility that serves
 * them. Several ids share one check, and any id not listed returns false. Callers pass ids that
 * are compared against the constants below, so these values must not change.
 */
package com.didi.paysdk_api.util;

import com.didi.paysdk_api.AliPayUtil;
import com.didi.paysdk_api.DcepPayUtil;
import com.didi.paysdk_api.DiDiPayUtil;
import com.didi.paysdk_api.HebePayUtil;
import com.didi.paysdk_api.QqPayUtil;
import com.didi.paysdk_api.WxPayUtil;

public class PaySdkUtil {

    /**
     * The integer values are matched in isChannelAvailable against ids supplied by callers.
     * Renumbering a constant would make calls with the old id fall through to false.
     */
    public static final int PAY_CHANNEL_WXPAY = 127;
    public static final int PAY_CHANNEL_ALIPAY = 128;
    public static final int PAY_CHANNEL_QQ_WALLET = 132;
    public static final int PAY_CHANNEL_WX_OUTSIZE = 171;
    public static final int PAY_CHANNEL_WX_HK = 173;
    public static final int PAY_CHANNEL_ALI_OUTSIZE = 170;
    public static final int PAY_CHANNEL_ALI_HK = 172;
    public static final int PAY_CHANNEL_WX_NO_PWD = 133;
    public static final int PAY_CHANNEL_ALI_NO_PWD = 134;
    public static final int PAY_CHANNEL_QQ_NO_PWD = 144;
    public static final int PAY_CHANNEL_JX_CARD = 305;
    public static final int PAY_CHANNEL_DIDIPAY = 166;
    public static final int PAY_CHANNEL_NEW_CHANGE = 185;
    public static final int PAY_CHANNEL_DCEP = 302;

    public static final int PAY_CHANNEL_QUICK_PAY = 186;



    /**
     * 各个渠道是否可用
     */
    public static boolean isChannelAvailable(int payId) {
        // For example, 133 falls into the WeChat group and returns WxPayUtil.f(), while an
        // unlisted id such as 999 leaves the switch and returns false.
        switch (payId) {
            case PAY_CHANNEL_ALIPAY:
            case PAY_CHANNEL_ALI_NO_PWD:
                return AliPayUtil.a();
            case PAY_CHANNEL_QQ_WALLET:
            case PAY_CHANNEL_QQ_NO_PWD:
                return QqPayUtil.d();
            case PAY_CHANNEL_WX_OUTSIZE:
            case PAY_CHANNEL_WX_HK:
            case PAY_CHANNEL_WX_NO_PWD:
            case PAY_CHANNEL_WXPAY:
                return WxPayUtil.f();
            // 170 and 172 use the same check as 128 and 134, but they sit in a separate case
            // group.
            case PAY_CHANNEL_ALI_OUTSIZE:
            case PAY_CHANNEL_ALI_HK:
                return AliPayUtil.a();
            case PAY_CHANNEL_JX_CARD:
                return HebePayUtil.b();
            case PAY_CHANNEL_DIDIPAY:
                return DiDiPayUtil.c();
            case PAY_CHANNEL_DCEP:
                return DcepPayUtil.a();
            case PAY_CHANNEL_NEW_CHANGE:
            // 185 and 186 share the check used for 166.
            case PAY_CHANNEL_QUICK_PAY:
                return DiDiPayUtil.c();
        }
        return false;
    }

}
