/* Stand-in for the digital-currency SDK's cashier view contract (outside code). The int status is the
 * request: 0 order info, 1 prepay, 2 pay (or prepay through the wallet app), 3 pay result. */
package com.garmetro.finance.dcep.view;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;

public interface IDcepPayInfoView {
    void showLoading(int status);

    void showError(int status);

    void setCurMethodWalletInfo(DcepOrderInfo.PayWalletInfoInfoBean walletInfo);

    void showOrderInfo(Object data, int status);

    void showResultWaiting();

    void showPayTimeout();

    void showPayResult(Object data, int status);
}
