/* Stand-in for the digital-currency SDK's utilities (outside code): sends a cashier event to the event tracker. */
package com.garmetro.finance.dcep.util;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

public class DcepOmega {

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        Omega.trackEvent(eventId, attrs);
    }
}
