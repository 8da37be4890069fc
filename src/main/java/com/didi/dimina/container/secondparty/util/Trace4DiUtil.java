/*
 * Sends package manager events to the configured trace service. It resolves the index to an
 * instance through DMMinaPool and passes an empty map when params are null.
 */
package com.didi.dimina.container.secondparty.util;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.mina.DMMinaPool;

import java.util.HashMap;
import java.util.Map;

/** Package manager events, to the container's trace service, for the instance of an index (-1: none). */
public class Trace4DiUtil {

    public static void trace(int minaIndex, String event, Map<String, ?> params) {
        // Before Dimina is initialized the event is dropped without an error.
        if (Dimina.isInitialized()) {
            Dimina.getInstance().getConfig().getTraceService().trace(DMMinaPool.get(minaIndex), event, params == null ? new HashMap<String, Object>() : params);
        }
    }

    public static void tracePreStart() {
        trace(-1, "tech_saga_pkg_pre_start", null);
    }

    public static void traceRemotePre(int minaIndex) {
        trace(minaIndex, "tech_saga_pkg_remote_pre", null);
    }

    public static void traceLocalInstall(int minaIndex) {
        trace(minaIndex, "tech_saga_pkg_local_install_start", null);
    }
}
