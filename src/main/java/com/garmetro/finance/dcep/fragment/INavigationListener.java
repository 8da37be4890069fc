/*
 * Callbacks that the payment fragments use to report to their host: security checks, wallet loads
 * and updates, discounted payment, verification success and closing. getChannelId lets a fragment
 * read the channel id.
 */
package com.garmetro.finance.dcep.fragment;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;

/**
 * fragment 之间进行信息交流
 */
public interface INavigationListener {
    // 安全加固时回调
    void onSecurityRequired(DcepPrepayResponse.SecurityInfo securityInfo, String walletToken, String bankCode);

    void onPayWalletLoaded(DcepOrderInfo.PayWalletInfoInfoBean payWallet);

    void onPayWalletUpdated(DcepOrderInfo.PayWalletInfoInfoBean newPayWallet);
    // 折扣支付调用
    void onDiscountPay(String walletId, DiscountInfo discountInfo);
    // 安全加固成功的情况
    void onVerifySuccess();
    // 关闭页面时
    void onClose();

    String getChannelId();
}
