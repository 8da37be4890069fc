/* Stand-in for the pay SDK bridge's wallet result codes (outside code): the same codes as the wallet SDK's. */
package com.didi.paysdk_business_base.didipay;

public enum DDPSDKCode {
    DDPSDKCodeUnknow(0),
    DDPSDKCodeCancel(1),
    DDPSDKCodeSuccess(2),
    DDPSDKCodeFail(3);

    private final int code;

    DDPSDKCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The bridge code with the wallet code's number. */
    public static DDPSDKCode of(com.didi.didipay.pay.model.pay.DDPSDKCode walletCode) {
        for (DDPSDKCode c : values()) {
            if (walletCode != null && c.code == walletCode.getCode()) {
                return c;
            }
        }
        return DDPSDKCodeUnknow;
    }
}
