/*
 * Declares the one tracking hook that implementations supply; the map may be null.
 */
package com.didichuxing.blank.monitor.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

@ServiceProviderInterface
public interface BlankTrackServiceProvider {

    void track(@Nullable HashMap<String, Object> map);

}
