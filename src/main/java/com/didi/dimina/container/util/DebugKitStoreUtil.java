package com.didi.dimina.container.util;

import com.didi.dimina.container.bridge.storage.MMKVUtil;

/** What the debug kit stored for an app; the download limit reads "debugkit_dload_limit" + on/off. */
public class DebugKitStoreUtil {
    public static String getDownloadLimit(String appId) {
        return MMKVUtil.getInstance().getString("debugkit_dload_limit_" + appId, null);
    }
}
