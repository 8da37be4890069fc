package com.didi.didipay.qrcode.net.response;

import com.didi.didipay.qrcode.model.QrPayStatus;

/** Reply of qrcode/query_pay_status (pay API): the trade once the code has been paid. */
public class DidipayQrQrPayStatusInfo extends DidipayQrBaseResponse2 {
    public QrPayStatus data;
}
