/* Stand-in for the open-source share library com.xyzlf.share (not served by a registry): written from its callers; sharing goes through the platform share sheet. */
package com.xyzlf.share.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {
    /** The chat-app id declared as meta-data "WX_APPID" in the manifest, or null. */
    public static String d(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("WX_APPID");
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
