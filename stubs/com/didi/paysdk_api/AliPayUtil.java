/* Stand-in for the Alipay SDK bridge (a payment service, not rebuilt): the channel is offered, and every
 * payment answers in Alipay's result form with status 4000 (failed), i.e. unpaid. */
package com.didi.paysdk_api;

import android.app.Activity;

public class AliPayUtil {

    public static boolean a() {
        return true;
    }

    /** Pays the order string; returns Alipay's raw result text. */
    public static String pay(Activity activity, String payString, boolean showLoading) {
        return "resultStatus={4000};memo={unpaid};result={}";
    }
}
