package com.didi.payment.thirdpay.openapi;

import com.didi.payment.thirdpay.channel.alipay.AliPayResult;

/** Hears the outcome of one Alipay request. */
public interface IAliPayCallback {
    void onResult(AliPayResult result);
}
