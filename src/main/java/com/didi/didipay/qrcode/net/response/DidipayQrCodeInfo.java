package com.didi.didipay.qrcode.net.response;

import com.didi.didipay.qrcode.model.QrCodeInfo;

/** Reply of the show-code call: the payment code to display. */
public class DidipayQrCodeInfo extends DidipayQrBaseResponse1 {
    public QrCodeInfo data;
}
