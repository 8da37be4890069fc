/* Stand-in for the wallet SDK's result codes (outside code): 0 unknown, 1 cancel, 2 success, 3 fail, as its callers map them. */
package com.didi.didipay.pay.model.pay;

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
}
