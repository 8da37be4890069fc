package com.didichuxing.upgrade.report;

import com.didichuxing.omega.sdk.Omega;

/** Stand-in for the upgrade SDK's analytics helper: the Omega device id. */
public final class OmegaHelper {

    private static final OmegaHelper INSTANCE = new OmegaHelper();

    private OmegaHelper() {
    }

    public static OmegaHelper getInstance() {
        return INSTANCE;
    }

    public String getOmegaId() {
        return Omega.getOmegaId();
    }
}
