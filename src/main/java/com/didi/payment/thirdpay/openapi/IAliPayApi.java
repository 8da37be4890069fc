/*
 * Declares the Alipay operations: payment, the sign and verify pages, an installation check, and
 * one result callback that is set and cleared around them.
 */
package com.didi.payment.thirdpay.openapi;

import android.app.Activity;
import android.content.Context;

/** Alipay channel (AliPayImpl). */
public interface IAliPayApi {
    void setCallback(IAliPayCallback callback);

    void pay(Activity activity, String payString);

    void openSignUrl(Context context, String signUrl);

    void openVerifyUrl(Context context, String verifyUrl);

    void clearCallback();

    boolean isAliPayInstalled();
}
