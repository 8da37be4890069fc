package com.didi.hummerx.comp;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposed to JS as "Omega": hands events and errors to the tracking SDK. The methods are static, so
 * native code tracks through the same entry.
 */
@Component("Omega")
public class HMXOmega {

    @JsMethod("trackEvent")
    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        Omega.trackEvent(eventId, attrs);
    }

    @JsMethod("trackError")
    public static void trackError(String product, String name, String msg, String trace, String extra, Map<String, Object> attrs) {
        Map<String, Object> all = new HashMap<>();
        if (attrs != null) {
            all.putAll(attrs);
        }
        if (extra != null) {
            all.put("extra", extra);
        }
        Omega.trackError(product, name, msg, trace, all);
    }
}
