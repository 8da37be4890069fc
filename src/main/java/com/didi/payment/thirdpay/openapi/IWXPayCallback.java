package com.didi.payment.thirdpay.openapi;

import com.didi.payment.thirdpay.channel.wx.WXPayResult;

/** Hears the outcome of one WeChat request (pay, sign, mini program, business view). */
public interface IWXPayCallback {
    void onPayResult(WXPayResult result);
}
