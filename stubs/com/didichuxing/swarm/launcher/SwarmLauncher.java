/*
 * Stand-in for the Swarm launcher: it starts one Swarm framework (the in-tree OSGi-style
 * framework, through SwarmFactory) on first use. Callers reach it as d() (the launcher), c() (its
 * framework) and M() (the framework's bundle context).
 */
package com.didichuxing.swarm.launcher;

import com.didichuxing.swarm.SwarmFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

import java.util.HashMap;

public final class SwarmLauncher {

    private static volatile SwarmLauncher instance;

    private final Framework framework;

    private SwarmLauncher() {
        framework = new SwarmFactory().newFramework(new HashMap<String, String>());
        try {
            framework.init();
            framework.start();
        } catch (BundleException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher. */
    public static SwarmLauncher d() {
        if (instance == null) {
            synchronized (SwarmLauncher.class) {
                if (instance == null) {
                    instance = new SwarmLauncher();
                }
            }
        }
        return instance;
    }

    /** The running framework. */
    public FrameworkHandle c() {
        return new FrameworkHandle(framework);
    }

    public static final class FrameworkHandle {
        private final Framework framework;

        FrameworkHandle(Framework framework) {
            this.framework = framework;
        }

        /** The framework's bundle context. */
        public BundleContext M() {
            return framework.getBundleContext();
        }
    }
}
