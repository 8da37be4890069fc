/* Stand-in for the Prism view-monitor SDK: where the monitor reads its remote switches. */
package com.garvilix.prism.monitor.handler;

public interface IPrismApolloService {
    <T> T getParams(String key, String name, T defaultValue);

    boolean allow(String bundleId);
}
