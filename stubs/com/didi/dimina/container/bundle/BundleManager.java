/* Stand-in for the mini-program container SDK (outside code): installs an instance's bundles with the
 * strategy of its launch config. Without a strategy nothing is installed and both results say so. */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;

public class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    public void install(DMMina mina, BundleManagerStrategy.InstallCallback callback) {
        BundleManagerStrategy strategy = mina.getConfig().getLaunchConfig().getBundleManagerStrategy();
        if (strategy == null) {
            callback.onLocalInstalled(BundleConfig.NO_VERSION_BUNDLE_CONFIG, BundleConfig.NO_VERSION_BUNDLE_CONFIG);
            return;
        }
        strategy.install(mina, callback);
    }

    public void release(DMMina mina) {
        BundleManagerStrategy strategy = mina.getConfig().getLaunchConfig().getBundleManagerStrategy();
        if (strategy != null) {
            strategy.release(mina);
        }
    }
}
