// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.init;

import android.content.Context;

import com.didichuxing.omega.sdk.Omega;

public final class OmegaConfigurator {

    /** Decides by toggle name whether a kind of collection is on. */
    public interface ToggleService {
        boolean allow(String toggleName);
    }

    private OmegaConfigurator() {
    }

    public static void setToggleService(Context context, ToggleService service) {
        Omega.toggleService = service;
    }

    /** Milliseconds added to the device clock for each event's time. */
    public static void setTimeOffset(long offsetMillis) {
        Omega.timeOffset = offsetMillis;
    }
}
