/*
 * Outcome hooks for a QR payment: success, failure and close.
 */
package com.didi.didipay.qrcode.presenter;

public interface DidipayQrPayCallBack {

    void onSuccess();

    void onFailure2();

    void onClose();

}
