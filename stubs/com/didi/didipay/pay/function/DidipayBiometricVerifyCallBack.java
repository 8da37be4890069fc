/* Stand-in for the wallet SDK's biometric check (outside code): how one check ends. */
package com.didi.didipay.pay.function;

public interface DidipayBiometricVerifyCallBack {
    void onMessage(CharSequence msg);

    void onSuccess();

    void onFailed(CharSequence msg);

    void goToPwd();
}
