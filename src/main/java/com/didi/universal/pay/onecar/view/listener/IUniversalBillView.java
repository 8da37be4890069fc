/*
 * Contract for a bill view: toggle loading and show a PayBillDetail.
 */
package com.didi.universal.pay.onecar.view.listener;

import com.didi.universal.pay.sdk.method.model.PayBillDetail;

public interface IUniversalBillView {
    void showLoading();
    void hideLoading();
    void showBillDetail(PayBillDetail payBillDetail);
}
