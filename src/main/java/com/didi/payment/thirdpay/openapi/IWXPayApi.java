package com.didi.payment.thirdpay.openapi;

import java.util.HashMap;

/** WeChat channel as the cashier methods use it; made by ThirdPayFactory. */
public interface IWXPayApi {
    void registerApp(String appId);

    void unregisterApp();

    boolean isWXInstalled();

    boolean isWXPaySupported();

    boolean isSupportPay();

    boolean isSupportContinuePay();

    void setPayCallback(IWXPayCallback callback);

    /** Sends an app payment; params use the keys appid, partnerid, prepayid, noncestr, timestamp, package, sign. */
    void pay(HashMap<String, Object> params);

    void sign(String signId);

    void launchMiniProgram(String userName, int miniProgramType, String path);

    void openBusinessView(String businessType, String query);

    /** Drops the callback. */
    void release();
}
