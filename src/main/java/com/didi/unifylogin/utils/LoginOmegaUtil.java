/*
 * Collects the attributes of one tracking event in a map and hands them to Omega under the event
 * id when send is called.
 */
package com.didi.unifylogin.utils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * One login tracking event: new LoginOmegaUtil(id).add(key, value).send().
 */
public class LoginOmegaUtil {
    private final String eventId;
    private final Map<String, Object> attrs = new HashMap<>();

    public LoginOmegaUtil(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Adding a key again replaces its earlier value.
     */
    public LoginOmegaUtil add(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    public void send() {
        Omega.trackEvent(eventId, attrs);
    }
}
