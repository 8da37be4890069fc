/*
 * A bundle whose identity comes from a JSON manifest that Gson parses when the bundle is
 * constructed. start and activate load the activator class named in the manifest, create it with
 * its no-arg constructor and call its start with this bundle's context. stop, update and uninstall
 * do nothing. registerBundle adds the bundle to the framework's tables keyed by id, location and
 * symbolic name.
 */
package com.didichuxing.swarm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;

/**
 * An implementation of a bundle.
 */
class BundleImpl extends AbstractBundle {
    protected final Gson gson = new GsonBuilder().create();

    private final String mSymbolicName;
    private final Version version;

    private final BundleManifest manifest;

    public BundleImpl(Swarm swarm, BundleContext ctx, long id, String location, InputStream inputStream) {
        super(swarm, id, location);

        // The stream is read here but not closed, so the caller keeps ownership of it. The
        // manifest's version string must be one that Version can parse, such as "1.2.0"; otherwise
        // construction throws IllegalArgumentException.
        manifest = gson.fromJson(new InputStreamReader(inputStream), BundleManifest.class);
        mSymbolicName = manifest.getSymbolicName();
        version = new Version(manifest.getVersion());
    }

    @Override
    public String getSymbolicName() {
        return mSymbolicName;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public void start(int options) throws BundleException {
        activate(options);
    }

    @Override
    public void start() throws BundleException {
        start(0);
    }

    @Override
    public void stop(int options) throws BundleException {

    }

    @Override
    public void stop() throws BundleException {
        stop(0);
    }

    @Override
    public void update(InputStream in) throws BundleException {
    }

    @Override
    public void update() throws BundleException {

    }

    @Override
    public void uninstall() throws BundleException {

    }



    void activate(int actionMask) throws BundleException {
        // The state is set before any loading happens. If a later step fails, it stays STARTING.
        mState = STARTING;

        final String  bundleActivatorName = manifest.getBundleActivator();

        try {
            final Class<?> classBundleActivator  = this.loadClass(bundleActivatorName);
            // Requires an accessible no-arg constructor. A class that is not a BundleActivator
            // fails the cast, and like every failure here it is wrapped as ACTIVATOR_ERROR.
            BundleActivator activator = (BundleActivator) classBundleActivator.newInstance();
            activator.start(bundleContext);
            // ACTIVE is reached only after the activator's start returns normally.
            mState = ACTIVE;
        } catch (Exception e) {
            throw new BundleException("Error starting bundle " + this.toString(),
                    BundleException.ACTIVATOR_ERROR, e);
        }
    }

    /* System Registry Management */
    /**
     * Registers this bundle into the system registry.
     *
     * This includes registering the bundle in the {@link Swarm#bundlesById},
     * {@link Swarm#bundlesByLocation} and {@link Swarm#bundlesByName} maps found in the
     * Framework.
     */
    void registerBundle() throws BundleException {
        // Register the bundle
        framework.bundlesById.put(getBundleId(), this);
        framework.bundlesByLocation.put(getLocation(), this);
        framework.bundlesByName.add(getSymbolicName(), this);
    }

}
