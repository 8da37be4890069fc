package com.didi.didipay.qrcode.net.response;

import java.io.Serializable;

/** Reply of the create check: whether the user must first upgrade (sign) for scan-to-pay. */
public class DidipayQrPayCheckInfo extends DidipayQrBaseResponse1 {
    public Data data;

    public static class Data implements Serializable {
        public boolean needUpgrade;
    }
}
