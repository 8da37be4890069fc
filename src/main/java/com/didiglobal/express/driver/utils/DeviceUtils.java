/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtils {
    public static final String TAG = "ExpressDriver_DeviceUtils";

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A successful lookup means the package resolved; the returned info is not used, and
            // NameNotFoundException is the only not-installed signal.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
