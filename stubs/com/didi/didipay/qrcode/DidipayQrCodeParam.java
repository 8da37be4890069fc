/* Stand-in for the wallet SDK's scan-to-pay parameters (outside code): the user's token, scene and phone. */
package com.didi.didipay.qrcode;

import com.didi.universal.pay.sdk.method.model.DidipayUtmInfo;

import java.io.Serializable;

public class DidipayQrCodeParam implements Serializable {
    public String token;
    public SceneType sceneType;
    public boolean showQrCode = true;
    public String phone;
    private DidipayUtmInfo utmInfo;

    public DidipayUtmInfo getUtmInfo() {
        return utmInfo;
    }

    public void setUtmInfo(DidipayUtmInfo utmInfo) {
        this.utmInfo = utmInfo;
    }
}
