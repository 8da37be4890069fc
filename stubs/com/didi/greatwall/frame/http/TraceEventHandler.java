/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.TraceEventHandler: trace events
 * of the chain (scene, init, result) go to Omega. */
package com.didi.greatwall.frame.http;

import android.content.Context;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class TraceEventHandler {
    private static boolean started;

    public static void init(Context context) {
    }

    public static void start(Context context) {
        started = true;
    }

    public static void report(Map<String, Object> data) {
        if (!started || data == null) {
            return;
        }
        Omega.trackEvent("greatwall_trace", new HashMap<>(data));
    }
}
