// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.common;

/** Callbacks through which the app hands user data to every event. */
public final class OmegaConfig {
    public static final String SDK_VERSION = "3.0.0-standin";

    public interface IGetPhone {
        String getPhone();
    }

    public interface IGetUid {
        String getDidiPassengerUid();
    }

    public interface IGetCityId {
        int getCityId();
    }

    private OmegaConfig() {
    }
}
