/*
 * Tells whether the host app changed version since the last recorded check by comparing its
 * current version string with one kept in the container's key-value store. isAppUpgraded only
 * reads the stored value and updateAppVersion only writes it, so the result stays true until
 * updateAppVersion is called.
 */
package com.didi.dimina.container.secondparty.bundle.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.bridge.storage.MMKVUtil;

/** Whether the host app was upgraded since the bundles were last read from its assets. */
public class UpgradeUtil {
    public static final String KEY_HOST_VERSION = "dimina_pm_host_app_version";

    /**
     * Builds "versionName/longVersionCode", for example "2.3.0/230"; if the package info cannot be
     * read it gives an empty string instead of throwing.
     */
    private static String hostVersion() {
        Context context = Dimina.getInstance().getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "/" + info.getLongVersionCode();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppUpgraded(DMMina mina) {
        // When no value has been stored yet, the stored side is null and equals never matches, so
        // the first check reports an upgrade.
        return !hostVersion().equals(MMKVUtil.getInstance().getString(KEY_HOST_VERSION, null));
    }

    public static void updateAppVersion(DMMina mina) {
        MMKVUtil.getInstance().putString(KEY_HOST_VERSION, hostVersion());
    }
}
