/*
 * Exposes one shared instance that passes network watch data to a provider found through the
 * service loader. Reports are dropped when no provider is available.
 */
package com.didiglobal.lambo.network.track;

import com.didichuxing.foundation.spi.ServiceLoader;
import com.didiglobal.lambo.network.model.WatchData;

public final class LamboNetworkService implements LamboNetworkServiceProvider {
    public static final LamboNetworkService getInstance() {
        return Singleton.INSTANCE;
    }

    private LamboNetworkService() {
        this.provider = ServiceLoader.load(LamboNetworkServiceProvider.class).get();
    }

    public final LamboNetworkServiceProvider provider;

    @Override
    public final void report(WatchData watchData) {
        if (this.provider != null) {
            this.provider.report(watchData);
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which getInstance
     * triggers.
     */
    public static final class Singleton {
        public static final LamboNetworkService INSTANCE = new LamboNetworkService();
    }
}
