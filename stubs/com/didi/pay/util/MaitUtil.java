/* Stand-in for the Hummer cashier SDK's script-bundle registry (outside code): which bundle and version each
 * cashier page loads, by app key. */
package com.didi.pay.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MaitUtil {
    public static final int VERSION_TRAVEL = 1;
    public static final int VERSION_GENERAL = 2;
    public static final int VERSION_PREPAY = 3;
    public static final int VERSION_NEW_CASHIER = 4;
    private static final Map<String, String> BUNDLES = new HashMap<>();
    private static final Map<String, Integer> VERSIONS = new HashMap<>();
    private static Context appContext;

    public static void a(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void b(Context context, String appKey, int version, String bundle) {
        BUNDLES.put(appKey, bundle);
        VERSIONS.put(appKey, version);
    }

    public static String getBundle(String appKey) {
        return BUNDLES.get(appKey);
    }
}
