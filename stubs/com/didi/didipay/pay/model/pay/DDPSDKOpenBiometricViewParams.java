/* Stand-in for the wallet SDK's biometric-pay page parameters (outside code). */
package com.didi.didipay.pay.model.pay;

public class DDPSDKOpenBiometricViewParams extends DDPSDKCommonPageParams {
}
