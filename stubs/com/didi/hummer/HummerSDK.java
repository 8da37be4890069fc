// Stand-in for the Hummer SDK (com.didi.hummer): the SDK's global state (application context, configs by namespace).
package com.didi.hummer;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HummerSDK {
    public static final String NAMESPACE_DEFAULT = "_HUMMER_SDK_NAMESPACE_DEFAULT_";

    public static Context appContext;

    private static final Map<String, HummerConfig> configs = new ConcurrentHashMap<>();

    public static void init(Context context, HummerConfig config) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (config != null) {
            configs.put(config.getNamespace(), config);
        }
    }

    public static boolean isInited() {
        return appContext != null;
    }

    public static HummerConfig getConfig(String namespace) {
        HummerConfig config = configs.get(namespace == null ? NAMESPACE_DEFAULT : namespace);
        return config != null ? config : configs.get(NAMESPACE_DEFAULT);
    }
}
