/*
 * Prepay-view callbacks added to the shared ones: pay result, pay and confirm clicks, progress,
 * guaranty click, and a pay-info fetch request.
 */
package com.didi.universal.pay.onecar.view.listener;

public interface UniversalPrepayViewListener extends UniversalPayViewBaseListener {

    void onPayResult(int payType, int responseCode, String responseMsg);

    void onClickPay();

    void onConfirm();

    void doOmegaEvent(String eventId);

    void onProgress(int progress);

    void onGuarantyClick();

    void doGetPayInfo();
}
