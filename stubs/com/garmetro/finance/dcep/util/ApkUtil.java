/* Stand-in for the digital-currency SDK's utilities (outside code): whether an app is installed. */
package com.garmetro.finance.dcep.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
