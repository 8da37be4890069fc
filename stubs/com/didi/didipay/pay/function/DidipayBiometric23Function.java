/* Stand-in for the wallet SDK's fingerprint check (a device, not rebuilt): no fingerprint sensor is
 * available here, so authenticate answers onFailed at once. */
package com.didi.didipay.pay.function;

import android.app.Activity;

public class DidipayBiometric23Function implements DidipayFingerVerify {
    private final DidipayBiometricVerifyCallBack callBack;
    private boolean cancelled;

    public DidipayBiometric23Function(Activity activity, DidipayBiometricVerifyCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void authenticate() {
        if (!cancelled && callBack != null) {
            callBack.onFailed("biometric unavailable");
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
