/* Stand-in for the wallet SDK's scan-to-pay entry (outside code): keeps the parameters and the result callback
 * of the payment-code page that a host opens. */
package com.didi.didipay.qrcode;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

public class DidipayQrSDK {

    public interface DidipayQrCallBack {
        void onComplete(DDPSDKCode code, String message, Map extra);
    }

    private static DidipayQrCodeParam qrCodeParam;
    private static DidipayQrCallBack qrCallBack;

    public static void setQrCodeParam(DidipayQrCodeParam param, DidipayQrCallBack callBack) {
        qrCodeParam = param;
        qrCallBack = callBack;
    }

    public static DidipayQrCodeParam getQrCodeParam() {
        return qrCodeParam;
    }

    public static DidipayQrCallBack getQrCallBack() {
        return qrCallBack;
    }
}
