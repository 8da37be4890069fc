/* Stand-in for the maker's public-service SDK (old general utils): the app's version name, read from the package manager. */
package com.didichuxing.publicservice.old.general;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /** The installed versionName of this app, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
