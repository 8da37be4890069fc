/* Stand-in for the wallet SDK's biometric check (outside code). */
package com.didi.didipay.pay.function;

public interface DidipayFingerVerify {
    void authenticate();

    void cancel();
}
