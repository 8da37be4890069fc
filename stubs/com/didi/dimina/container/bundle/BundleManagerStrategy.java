/* Stand-in for the mini-program container SDK (outside code): how an instance's bundles are installed
 * and released. */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;

public interface BundleManagerStrategy {

    interface InstallCallback {
        void onSubPreInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig);

        void onLocalInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig);

        void onRemoteInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig);
    }

    void install(DMMina mina, InstallCallback callback);

    void release(DMMina mina);
}
