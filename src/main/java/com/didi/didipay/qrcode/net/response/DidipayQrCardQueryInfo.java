package com.didi.didipay.qrcode.net.response;

import com.didi.didipay.qrcode.model.QrCardInfo;

import java.util.List;

/** Reply of card/query: the user's cards for the payment code. */
public class DidipayQrCardQueryInfo extends DidipayQrBaseResponse1 {
    public List<QrCardInfo> data;
}
