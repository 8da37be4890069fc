/* Stand-in for the wallet SDK's password-component parameters (outside code). */
package com.didi.didipay.pay.model.pay;

import com.didi.universal.pay.sdk.method.model.DidipayUtmInfo;

import java.io.Serializable;

public class DDPSDKPasswordParams implements Serializable {
    public String token;
    public BizType bizType;
    public int usageScene;
    private DidipayUtmInfo utmInfo;

    public void setUtmInfo(DidipayUtmInfo utmInfo) {
        this.utmInfo = utmInfo;
    }

    public DidipayUtmInfo getUtmInfo() {
        return utmInfo;
    }
}
