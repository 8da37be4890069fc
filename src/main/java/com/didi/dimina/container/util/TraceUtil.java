/*
 * Builds a parameter map for each event and hands it to Trace4DiUtil; trackEvent and
 * traceException also write the event to the container log.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.container.secondparty.util.Trace4DiUtil;

import java.util.HashMap;
import java.util.Map;

/** Container events: to the trace service and the log. */
public class TraceUtil {
    public static final String TAG = "Dimina-Trace";

    /**
     * The message goes to the info log as "event msg" and to the trace under the instance index.
     */
    public static void trackEvent(int minaIndex, String event, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        LogUtil.info(TAG, event + " " + msg);
        Trace4DiUtil.trace(minaIndex, event, params);
    }

    public static void traceRequest(String url, Map<String, String> headers, String dataType, String data) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("data_type", dataType);
        // Only the body's length is traced, not its text; a null body counts as 0.
        params.put("data_length", data == null ? 0 : data.length());
        Trace4DiUtil.trace(-1, "tech_dimina_request", params);
    }

    public static void traceException(Exception e, int code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        // String.valueOf gives "null" for a null exception instead of throwing.
        params.put("exception", String.valueOf(e));
        LogUtil.error(TAG, code + " " + msg);
        Trace4DiUtil.trace(-1, "tech_dimina_exception", params);
    }
}
