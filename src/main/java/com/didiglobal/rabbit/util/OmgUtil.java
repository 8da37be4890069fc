/*
 * Passes an event id and its attributes to Omega.trackEvent, logging any Throwable it raises
 * instead of letting it reach the caller.
 */
package com.didiglobal.rabbit.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/**
 * Sends Rabbit's own diagnostic events to Omega.
 */
public class OmgUtil {

    public void trackEvent(String eventId, Map<String, Object> attrs) {
        try {
            Omega.trackEvent(eventId, attrs);
        } catch (Throwable e) {
            Logger.logError("OmgUtil", "trackEvent " + eventId + " failed: " + e);
        }
    }
}
