/* Stand-in for the cross-platform tracking SDK (outside code): sends engine, performance, error and
 * page events, with the fields of its TrackConfig, to the app's tracking (Omega). */
package com.didi.crossplatform.track;

import com.didi.crossplatform.track.model.EngineItem;
import com.didi.crossplatform.track.model.PerformanceItem;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

public class PTracker {
    private final TrackConfig config;
    private long pageStart;

    public PTracker(TrackConfig config) {
        this.config = config;
    }

    private void send(String eventId, Map<String, Object> values) {
        Map<String, Object> attrs = config.toMap();
        if (values != null) {
            attrs.putAll(values);
        }
        Omega.trackEvent(eventId, attrs);
    }

    public void trackEngine(EngineItem.CommonIndicator indicator, boolean success, String msg, long time) {
        Map<String, Object> values = new java.util.HashMap<>();
        values.put("indicator", indicator.name());
        values.put("success", success);
        values.put("msg", msg);
        values.put("time", time);
        send("tech_cross_platform_engine", values);
    }

    public void trackPerformance(PerformanceItem.CommonIndicator indicator, long time) {
        Map<String, Object> values = new java.util.HashMap<>();
        values.put("indicator", indicator.name());
        values.put("time", time);
        send("tech_cross_platform_performance", values);
    }

    /** An error: message, type and stack, with optional extra fields. */
    public void l(String message, String type, String stack, Map<String, Object> extra) {
        Map<String, Object> values = new java.util.HashMap<>();
        if (extra != null) {
            values.putAll(extra);
        }
        values.put("error_msg", message);
        values.put("error_type", type);
        values.put("error_stack", stack);
        send("tech_cross_platform_error", values);
    }

    /** An error by type and code. */
    public void trackError(String type, String code, String message, Map<String, Object> extra) {
        l(message, type, code, extra);
    }

    public void startPage() {
        pageStart = System.currentTimeMillis();
    }

    public void endPage() {
        Map<String, Object> values = new java.util.HashMap<>();
        values.put("stay_time", pageStart == 0 ? 0 : System.currentTimeMillis() - pageStart);
        send("tech_cross_platform_page", values);
        pageStart = 0;
    }
}
