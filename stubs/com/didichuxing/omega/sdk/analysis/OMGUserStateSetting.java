// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.analysis;

public final class OMGUserStateSetting {
    /** How far the user has agreed to data collection. */
    public enum OMGUserState {
        OMGUserStateUnauthorized,
        OMGUserStateFullAuthorized
    }

    private OMGUserStateSetting() {
    }
}
