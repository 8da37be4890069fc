/*
 * Reports whether a package is installed by asking the package manager for its info and turning
 * the not-found exception into false.
 */
package com.didi.payment.thirdpay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ThirdPayUtil {

    /** Whether the package is installed on this device. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
