package com.iap.cashier.callback;

/**
 * 支付方式查询的输出依赖该回调
 */
public interface IAPInquirePaymentCallback<T> {

    /**
     * 支付方式查询成功，返回查询到的支付方式
     */
    void onSuccess(T iapPaymentOption);

    /**
     * 支付方式查询失败
     * @param errCode 错误码
     * @param errMsg errCode 的字符串
     */
    void onFailure(String errCode, String errMsg);
}
