/* Stand-in for the wallet SDK's utilities (outside code): whether the device offers a fingerprint check (it needs the hardware feature). */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DidipayBiometricUtils {

    public static boolean isSupportBiometric(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }
}
