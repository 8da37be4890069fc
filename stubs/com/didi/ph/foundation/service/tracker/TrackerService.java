/* Stand-in for the maker's foundation SDK (com.didi.ph, outside code that can't be had): written from its callers; services hand on to the toggle and tracker stand-ins and the platform dialer. */
package com.didi.ph.foundation.service.tracker;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/** Events go to the tracker (Omega). */
public class TrackerService {
    public void trackEvent(String eventId, Map<String, ?> params) {
        Omega.trackEvent(eventId, params);
    }
}
