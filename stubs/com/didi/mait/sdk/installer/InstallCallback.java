/* Stand-in for the bundle SDK (outside code): results of an install, by code (0 success) and the
 * bundle config. a/b are the remote/local results; the long names hand on to them. */
package com.didi.mait.sdk.installer;

import com.didi.mait.sdk.bean.BundleConfig;

public interface InstallCallback {
    /** Remote install result. */
    default void a(int code, BundleConfig bundleConfig) {
    }

    /** Local install result. */
    default void b(int code, BundleConfig bundleConfig) {
    }

    default void onRemoteInstallResult(int code, BundleConfig bundleConfig) {
        a(code, bundleConfig);
    }

    default void onLocalInstallResult(int code, BundleConfig bundleConfig) {
        b(code, bundleConfig);
    }
}
