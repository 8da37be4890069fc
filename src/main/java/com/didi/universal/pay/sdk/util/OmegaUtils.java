/*
 * Forwards an event id to the tracking SDK with no attributes.
 */
package com.didi.universal.pay.sdk.util;

import com.didichuxing.omega.sdk.Omega;

/**
 * Cashier tracking events.
 */
public class OmegaUtils {

    public static void trackEvent(String eventId) {
        Omega.trackEvent(eventId);
    }
}
