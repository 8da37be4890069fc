package com.didi.payment.thirdpay.openapi;

import com.didi.payment.thirdpay.channel.qq.QQPayResult;

/** Hears the outcome of one QQ wallet payment. */
public interface IQQPayCallback {
    void onPayResult(QQPayResult result);
}
