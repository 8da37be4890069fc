package com.didichuxing.swarm;

/**
 * A bundle's manifest, read with Gson from the bundle's JSON: its name, version and activator.
 */
public class BundleManifest {

    private String symbolicName;
    private String version;
    private String bundleActivator;

    public String getSymbolicName() {
        return symbolicName;
    }

    public String getVersion() {
        return version;
    }

    public String getBundleActivator() {
        return bundleActivator;
    }
}
