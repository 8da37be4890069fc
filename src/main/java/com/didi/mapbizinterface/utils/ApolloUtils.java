/*
 * Returns the boolean Apollo gives for the debug-log key, read afresh on every call.
 */
package com.didi.mapbizinterface.utils;

import com.didichuxing.apollo.sdk.Apollo;

public class ApolloUtils {

    public static final String debugLogToggleKey = "map_biz_interface_debug_log";

    public static boolean isDebugLogEnabled() {
        return Apollo.n(debugLogToggleKey).a();
    }
}
