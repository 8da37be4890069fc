/*
 * Defines the operations a presenter uses to drive the QR pay screen: switching between loading
 * and content states, rendering code and card data, showing one- or two-button dialogs, and
 * registering the callback that receives user actions.
 */
package com.didi.didipay.qrcode.view;

import com.didi.didipay.pay.view.IPayBaseView;
import com.didi.didipay.qrcode.model.QrCodeInfo;
import com.didi.didipay.qrcode.presenter.DidipayQrPayCallBack;
import com.didi.didipay.qrcode.view.dialog.DialogClickListener;
import com.didi.didipay.qrcode.view.dialog.SingleClickListener;

public interface IDidipayQrPayView extends IPayBaseView {

    void showQrCodeInfo(QrCodeInfo qrCodeInfo);

    void setPayCallBack(DidipayQrPayCallBack payCallBack);

    void showConfirmDialog(String message, String leftText, String rightText, DialogClickListener clickListener);

    void showSingleButtonDialog(String message, String buttonText, SingleClickListener clickListener);

    void showContent();

    void showLoading();

}
