// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.analysis;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.Random;

public final class Tracker {
    private static final Random RANDOM = new Random();

    private Tracker() {
    }

    /** Tracks the event with the given probability (0..1). */
    public static void trackEventSampled(Event event, float sampleRate) {
        if (RANDOM.nextFloat() < sampleRate) {
            Omega.trackEvent(event);
        }
    }
}
