package com.brirara.android;

import android.content.Context;
import android.util.Log;

/**
 * Licence check of the SDK: the licence key is checked against the SDK maker's manager service
 * (its URL comes from the configuration). That service can't be had here, so the check always
 * refuses: the callback is never told that loading finished, and initialisation never completes.
 */
final class ConfigLoader {
    private static final String TAG = "ConfigLoader";

    interface ConfigLoadedCallback {
        void onLoadingFinished();
    }

    public void load(Context context, String managerConfigUrl, String licenseKey, ConfigLoadedCallback callback) {
        Log.w(TAG, "licence check refused (no licence service); 3-D Secure SDK stays uninitialised");
    }
}
