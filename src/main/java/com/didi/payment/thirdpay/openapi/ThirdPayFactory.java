package com.didi.payment.thirdpay.openapi;

import android.content.Context;

import com.didi.payment.thirdpay.channel.qq.QQPayImpl;
import com.didi.payment.thirdpay.channel.wx.WXPayImpl;

/** Makes the third-party channel objects the cashier methods pay through. */
public class ThirdPayFactory {

    public static IWXPayApi createWXPayApi(Context context) {
        return new WXPayImpl(context);
    }

    public static IQQPayApi createQQPayApi(Context context) {
        return new QQPayImpl(context);
    }
}
