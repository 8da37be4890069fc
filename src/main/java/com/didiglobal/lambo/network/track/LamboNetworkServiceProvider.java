/*
 * Contract for network data reporters; the annotation marks it for discovery by the service
 * loader.
 */
package com.didiglobal.lambo.network.track;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;
import com.didiglobal.lambo.network.model.WatchData;

import org.jetbrains.annotations.NotNull;

@ServiceProviderInterface
public interface LamboNetworkServiceProvider {
    void report(@NotNull WatchData watchData);
}
