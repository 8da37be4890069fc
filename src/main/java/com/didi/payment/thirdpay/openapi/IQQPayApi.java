package com.didi.payment.thirdpay.openapi;

/** QQ wallet channel as the cashier methods use it; made by ThirdPayFactory. */
public interface IQQPayApi {
    void registerApp(String appId);

    void unregisterApp();

    void setPayCallback(IQQPayCallback callback);

    /** Drops the callback. */
    void release();
}
