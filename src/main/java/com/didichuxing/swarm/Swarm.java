/*
 * Implements a small OSGi framework object that is itself the system bundle, with id 0, location
 * "System Bundle" and symbolic name "system.bundle". The constructor lays the configuration over
 * the JVM system properties and picks the parent class loader for bundles from
 * "org.osgi.framework.bundle.parent". init adds the framework to its own id, location and name
 * indexes, sets a fresh framework UUID and moves to STARTING; start runs init when the state is
 * not already STARTING and then marks it ACTIVE. Installing goes from installFromLocation, which
 * opens a URL stream, to installFromStream, which builds a BundleImpl with the next id and calls
 * registerBundle on it.
 */
package com.didichuxing.swarm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;
import org.osgi.framework.launch.Framework;

class Swarm extends AbstractBundle implements Framework {
    /**
     * installFromStream takes ids with incrementAndGet, so installed bundles get 1, 2, 3 and so
     * on, and 0 stays with this system bundle as getBundleId returns.
     */
    private final AtomicLong nextBundleId = new AtomicLong(0);
    private final Version frameworkVersion = new Version("0.0.1");

    /**
     * Keyed by bundle id; init puts this framework here under 0, and getBundleById and
     * getAllBundles read it.
     */
    protected final Map<Long, AbstractBundle> bundlesById = new HashMap<>(1);
    protected final Map<String, AbstractBundle> bundlesByLocation = new HashMap<>(1);
    protected final MultiMap<String, AbstractBundle> bundlesByName = new MultiMap<>(1);
    protected final MultiMap<String, ServiceReference<?>>
            serviceReferencesByClass = new MultiMap<>();

    /**
     * JVM system properties act only as defaults here: lookups fall back to them, while
     * configuration entries shadow them without changing the JVM's own properties.
     */
    protected final Properties systemProperties = new Properties(System.getProperties());

    final ClassLoader ownClassLoader = getClass().getClassLoader();
    /**
     * Set exactly once, in the constructor, from the bundle.parent setting.
     */
    final ClassLoader parentClassLoader;

    /**
     * A null configuration leaves only the JVM system properties as settings.
     */
    public Swarm(final Map<String, String> configuration) {
        if (configuration != null) {
            systemProperties.putAll(configuration);
        }

        // configure parent classloader visibility
        final String parentClassLoaderSetting =
                systemProperties.getProperty("org.osgi.framework.bundle.parent");
        if ("app".equals(parentClassLoaderSetting)) {
            parentClassLoader = ClassLoader.getSystemClassLoader();
        } else if ("framework".equals(parentClassLoaderSetting)) {
            parentClassLoader = ownClassLoader;
        } else if ("ext".equals(parentClassLoaderSetting)) {
            // Walks up from the system loader to the topmost loader whose getParent() is null,
            // which is the loader just below bootstrap.
            ClassLoader parent = ClassLoader.getSystemClassLoader();
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }
            parentClassLoader = parent;
        } else {
            // default is "boot" delegation
            parentClassLoader = new ClassLoader(Object.class.getClassLoader()) {
            };
        }

    }

    @Override
    public void init() throws BundleException {
        // Once STARTING, ACTIVE or STOPPING, init returns at once, so a repeat call neither
        // re-registers the framework nor replaces its UUID.
        if (Bundle.ACTIVE == mState || Bundle.STARTING == mState || Bundle.STOPPING == mState) {
            return;
        }

        bundlesById.put(getBundleId(), this);
        bundlesByLocation.put(getLocation(), this);
        bundlesByName.add(getSymbolicName(), this);

        // A new UUID is made each time init gets past the state check.
        systemProperties.setProperty("org.osgi.framework.uuid", UUID.randomUUID().toString());
        mState = STARTING;
    }

    @Override
    public void start() throws BundleException {
        start(0);
    }

    @Override
    public final long getBundleId() {
        return 0;
    }

    @Override
    public final String getSymbolicName() {
        return "system.bundle";
    }

    @Override
    public void update(final InputStream inputStream) throws BundleException {
    }

    @Override
    public void uninstall() throws BundleException {

    }

    @Override
    public final String getLocation() {
        return "System Bundle";
    }

    @Override
    public final Version getVersion() {
        return frameworkVersion;
    }

    @Override
    public void start(final int options) throws BundleException {
        // From a fresh state, init moves to STARTING and the line below sets ACTIVE; on an ACTIVE
        // framework init returns at once and the next check ends the call.
        if (STARTING != mState) {
            init();
        }
        if (ACTIVE == mState) {
            return;
        }
        mState = ACTIVE;
    }

    @Override
    public void stop() throws BundleException {
        stop(0);
    }

    @Override
    public void stop(final int options) throws BundleException {

    }

    @Override
    public void update() throws BundleException {

    }

    @Override
    public void init(final FrameworkListener... frameworkListeners)
            throws BundleException {
    }

    @Override
    public FrameworkEvent waitForStop(final long l) throws InterruptedException {
        return null;
    }

    /**
     * HashMap.get gives null for an id that is not registered.
     */
    public Bundle getBundleById(final long id) {
        return bundlesById.get(id);
    }

    public Bundle getBundleByLocation(final String location) {
        return bundlesByLocation.get(location);
    }


    /**
     * Copies the map values into a new array, so later changes to bundlesById do not change it.
     */
    public Bundle[] getAllBundles() {
        return bundlesById.values().toArray(new Bundle[bundlesById.size()]);
    }

    public Bundle installFromLocation(final BundleContext bundleContext, final String resourceLocation)
            throws BundleException {
        // A location with a colon is used as a URL; any other is taken relative to the working
        // directory, e.g. "bundles/a.jar" becomes "file:./bundles/a.jar" where the separator is
        // "/".
        final String protocolLocation =
                resourceLocation.indexOf(":") > -1 ? resourceLocation :
                        "file:." + File.separator + resourceLocation;

        InputStream inputStream = null;
        try {
            // Any IOException, including a malformed URL, is wrapped in a BundleException with
            // type code 11.
            inputStream = new URL(protocolLocation).openConnection().getInputStream();
            // The location as given, not the URL form, is passed on as the bundle's location.
            return installFromStream(bundleContext, resourceLocation, inputStream);
        } catch (IOException e) {
            throw new BundleException("Cannot retrieve bundle from " + resourceLocation,
                    11, e);
        } finally {
            // The stream is closed only after installFromStream returns, so the bundle must finish
            // reading it before then; errors on close are dropped so they do not replace the
            // result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }

    }

    public Bundle installFromStream(final BundleContext bundleContext, final String resourceLocation,
                                    final InputStream inputStream) throws BundleException {
        // The id is taken before the constructor runs, so it is used up even if construction
        // throws.
        BundleImpl bundle =
                new BundleImpl(this, bundleContext, nextBundleId.incrementAndGet(), resourceLocation,
                        inputStream);

        bundle.registerBundle();

        return bundle;
    }
}
