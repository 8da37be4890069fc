package com.didi.safety.onesdk.business;

/**
 * The alive (liveness) plan as the reports carry it.
 */
public final class BuryPointAlivePlanHelper {
    private BuryPointAlivePlanHelper() {
    }

    /** The card's plan id is reported as the server gave it; -1 when there is none. */
    public static int getAlivePlan(int alivePlan) {
        return alivePlan;
    }
}
