/* Stand-in for the QQ wallet SDK bridge (a payment service, not rebuilt): support means the QQ app is
 * installed; a payment is not made and answers unpaid through ThirdPayReceiver, as the wallet's answer would. */
package com.didi.paysdk_api;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.thirdpay.openapi.ThirdPayReceiver;
import com.didi.payment.thirdpay.util.ThirdPayUtil;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class QqPayUtil {
    /** The answer's code for an order that was not paid. */
    public static final int CODE_UNPAID = -9999999;

    public static boolean d() {
        return true;
    }

    /** Registers the app id with the wallet: true for a non-empty id. */
    public static boolean b(Context context, String appId) {
        return !TextUtils.isEmpty(appId);
    }

    public static boolean c(Context context, String appId) {
        return isSupported(context, appId);
    }

    public static boolean isSupported(Context context, String appId) {
        return context != null && ThirdPayUtil.isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static void e(Context context, String payJson, boolean showLoading) {
        startPay(context, payJson, showLoading);
    }

    public static void startPay(Context context, String payJson, boolean showLoading) {
        BaseResponse response = new BaseResponse();
        response.retCode = CODE_UNPAID;
        response.retMsg = "unpaid";
        ThirdPayReceiver.onQqPayResponse(response);
    }
}
