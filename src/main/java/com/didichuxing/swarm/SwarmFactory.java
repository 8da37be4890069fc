/*
 * Creates a new Swarm framework on every call, passing the configuration map to its constructor.
 */
package com.didichuxing.swarm;

import java.util.Map;

import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public final class SwarmFactory implements FrameworkFactory {
    @Override
    public final Framework newFramework(final Map<String, String> systemConfig) {
        return new Swarm(systemConfig);
    }
}
