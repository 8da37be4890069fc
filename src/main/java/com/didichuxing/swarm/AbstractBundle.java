/*
 * Shared base for bundles of the Swarm framework, implementing the OSGi Bundle interface on top of
 * a fixed id, a location, a header table and the class loader of the concrete class. Each bundle
 * owns one BundleContextImpl, which forwards installs and bundle lookups to the framework. It
 * records each service registration twice: in the bundle's own list and in the framework's
 * per-class index, which is what lookups read. Several interface methods return fixed results
 * (null, empty arrays, true, 0) and the listener methods do nothing, so callers must cope with
 * those answers. getSymbolicName and getVersion, used by toString, are not defined here and come
 * from subclasses.
 */
package com.didichuxing.swarm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceObjects;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/** An abstract bundle base class. */
abstract class AbstractBundle implements Bundle {
    /**
     * For the system bundle this is the bundle object itself. Every context call reaches framework
     * state through this field.
     */
    protected final Swarm framework;

    /**
     * The no-argument system bundle constructor sets this to 0. Other bundles get the id passed by
     * their creator.
     */
    protected final long mId;

    protected final String location;

    // the time the bundle was created, reported as its last modification time
    protected long lastModified;

    /**
     * The current state of the bundle.
     */
    protected int mState = 0;


    /**
     * The context in which this bundle is currently running.
     */
    protected final BundleContext bundleContext = new BundleContextImpl();

    /**
     * The headers for this bundle.
     */
    protected final Dictionary<String, String> headers = new Hashtable<>();


    /**
     * The list of services registered by the bundle.
     */
    protected final List<ServiceReference<?>> registeredServices = new ArrayList<>();

    /**
     * The classloader for the bundle.
     */
    protected final ClassLoader classLoader;

    /**
     * Delegates to compareWith, which returns 0 for any argument, so sorting bundles leaves their
     * order unchanged.
     */
    @Override
    public int compareTo(Bundle bundle) {
        return compareWith(bundle);
    }

    /**
     * Constructs an abstract bundle instance representing the System Bundle.

     *  For internal use only.

     * @see Swarm
     */
    AbstractBundle() {
        // The cast succeeds only when the object being built is a Swarm; any other subclass using
        // this constructor gets a ClassCastException.
        framework = (Swarm) this;
        mId = 0;
        location = "System Bundle";
        // This is the loader of the concrete subclass, not one per bundle. getResource,
        // getResources and loadClass all resolve through it.
        classLoader = getClass().getClassLoader();
        lastModified = System.currentTimeMillis();
    }

    /**
     * Constructs an abstract bundle instance.

     *  For internal use only.

     * @param framework the framework the bundle belongs to
     * @param id the identifier for the bundle, unique within the framework
     * @param location the location from which the bundle is being (or has been) loaded
     */
    protected AbstractBundle(Swarm framework, long id, String location) {
        this.framework = framework;
        mId = id;
        this.location = location;
        classLoader = getClass().getClassLoader();
        lastModified = System.currentTimeMillis();
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public Dictionary<String, String> getHeaders() {
        return headers;
    }

    @Override
    public long getBundleId() {
        return mId;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public ServiceReference<?>[] getRegisteredServices() {
        // Returns a new array on each call, so changing the array does not touch the registration
        // list.
        return registeredServices.toArray(new ServiceReference[registeredServices.size()]);
    }

    @Override
    public ServiceReference<?>[] getServicesInUse() {
        // We don't track this yet
        return new ServiceReference[0];
    }

    @Override
    public boolean hasPermission(Object arg0) {
        // We don't do permissions
        return true;
    }

    @Override
    public URL getResource(String name) {
        return classLoader.getResource(name);
    }

    @Override
    public Dictionary<String, String> getHeaders(String arg) {
        // The locale argument is ignored and the same live Hashtable is returned, so changes made
        // by callers show up in later getHeaders calls.
        return getHeaders();
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return classLoader.loadClass(name);
    }

    @Override
    public Enumeration<URL> getResources(String arg0) throws IOException {
        return classLoader.getResources(arg0);
    }

    @Override
    public Enumeration<URL> findEntries(String arg0, String arg1, boolean arg2) {
        // findEntries, getEntryPaths, getEntry, getDataFile and getSignerCertificates all return
        // null. Callers must check for null rather than expect an empty result.
        return null;
    }

    @Override
    public Enumeration<String> getEntryPaths(String arg0) {
        return null;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public URL getEntry(String path) {
        return null;
    }

    @Override
    public File getDataFile(String filename) {
        return null;
    }

    @Override
    public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(
            int signersType) {
        return null;
    }

    @Override
    public BundleContext getBundleContext() {
        return bundleContext;
    }

    @Override
    public <A> A adapt(Class<A> type) {
        // The isInstance check runs first, so adapt(Bundle.class) or adapt(AbstractBundle.class)
        // returns this bundle. adapt(BundleContext.class) returns its context, and any other type
        // yields null.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        if (BundleContext.class == type) {
            return type.cast(bundleContext);
        }
        return null;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Bundle-Id: ").append(getBundleId()).append('\n');
        sb.append("Bundle-Location: ").append(getLocation()).append('\n');
        sb.append("Bundle-SymbolicName: ").append(getSymbolicName()).append('\n');
        sb.append("Bundle-Version: ").append(getVersion()).append('\n');
        return sb.toString();
    }

    /**
     * Compares this {@code Bundle} object to another bundle; all bundles compare as equal.
     *
     * @param bundle The {@code Bundle} object to be compared.
     * @return always {@code 0}
     */
    public int compareWith(Bundle bundle) {
        return 0;
    }

    private final class BundleContextImpl implements BundleContext {
        @Override
        public String getProperty(String s) {
            // Properties come from the framework's shared systemProperties, so every bundle's
            // context sees the same values.
            return framework.systemProperties.getProperty(s);
        }

        @Override
        public Bundle getBundle() {
            return AbstractBundle.this;
        }

        @Override
        public Bundle installBundle(String s, InputStream inputStream) throws BundleException {
            // The context itself is passed along, so the framework can tell which bundle asked for
            // the install.
            return framework.installFromStream(this, s, inputStream);
        }

        @Override
        public Bundle installBundle(String arg0) throws BundleException {
            return framework.installFromLocation(this, arg0);
        }

        @Override
        public Bundle getBundle(long arg0) {
            return framework.getBundleById(arg0);
        }

        @Override
        public Bundle[] getBundles() {
            return framework.getAllBundles();
        }

        @Override
        public void addServiceListener(ServiceListener arg0, String arg1)
                throws InvalidSyntaxException {

        }

        @Override
        public void addServiceListener(ServiceListener arg0) {

        }

        @Override
        public void removeServiceListener(ServiceListener arg0) {

        }

        @Override
        public void addBundleListener(BundleListener arg0) {

        }

        @Override
        public void removeBundleListener(BundleListener arg0) {

        }

        @Override
        public void addFrameworkListener(FrameworkListener arg0) {

        }

        @Override
        public void removeFrameworkListener(FrameworkListener arg0) {

        }

        @Override
        public ServiceRegistration<?> registerService(String[] clazzes, Object service,
                final Dictionary<String, ?> properties) {

            // Construct the service reference
            ServiceReferenceImpl<?> ref = new ServiceReferenceImpl(framework, AbstractBundle.this,
                    service, properties, clazzes);
            // The reference is stored on this bundle for getRegisteredServices. It is also indexed
            // under each class name, so a lookup by any of the names finds the same reference.
            registeredServices.add(ref);
            for (int i = 0; i < clazzes.length; i++)
                framework.serviceReferencesByClass.add(clazzes[i], ref);

            // The caller gets the registration object owned by the reference.
            return ref.getRegistration();
        }

        @SuppressWarnings("rawtypes")
        @Override
        public ServiceRegistration<?> registerService(String clazz, Object service,
                Dictionary<String, ?> properties) {
            return registerService(new String[] {clazz}, service, properties);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public <S> ServiceRegistration<S> registerService(Class<S> clazz, S service,
                Dictionary<String, ?> properties) {
            // Registers under the class's fully qualified name, so lookups must use that same
            // name, or the Class-based getServiceReference.
            ServiceRegistration ret = registerService(clazz.getName(), service, properties);
            return ret;
        }

        @Override
        public <S> ServiceRegistration<S> registerService(Class<S> arg0, ServiceFactory<S> arg1, Dictionary<String, ?> arg2) {
            // The ServiceFactory variant registers nothing and returns null.
            return null;
        }

        @Override
        public ServiceReference<?>[] getServiceReferences(String clazz, String filter)
                throws InvalidSyntaxException {
            // Both lookups give identical results. The filter string is passed on but never
            // consulted in getAllServiceReferences.
            return getAllServiceReferences(clazz, filter);
        }

        @Override
        public ServiceReference<?>[] getAllServiceReferences(String clazz, String filter)
                throws InvalidSyntaxException {
            Collection<ServiceReference<?>> ret;
            // A null class name returns references registered under any name, taken from the
            // index's combined value list.
            if (clazz == null)
                ret = framework.serviceReferencesByClass.getAllValues();
            else
                ret = framework.serviceReferencesByClass.get(clazz);
            // null is returned when no entry exists for the name. If the key exists with an empty
            // list, an empty array is returned instead.
            if (ret != null)
                return ret.toArray(new ServiceReferenceImpl[ret.size()]);
            else
                return null;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public ServiceReference<?> getServiceReference(String clazz) {
            ServiceReference[] refs = null;
            try {
                refs = getServiceReferences(clazz, null);
            } catch (InvalidSyntaxException doesNotHappen) {
            }
            if (refs == null)
                return null;
            else {
                // Pick the highest ranking; on equal ranking the lowest service id
                ServiceReference ret = null;
                // Starting at Integer.MIN_VALUE and Long.MAX_VALUE, the first reference always
                // wins its comparison. For example, with ranks (none, 5, 5) and ids (3, 7, 4), the
                // loop picks id 3 at rank 0, then id 7 at rank 5, then id 4 because its rank ties
                // and 4 < 7.
                long minId = Long.MAX_VALUE;
                int maxRank = Integer.MIN_VALUE;

                for (int i = 0; i < refs.length; i++) {
                    ServiceReference r = refs[i];
                    Integer i_rank = (Integer) r.getProperty("service.ranking");
                    int rank = (i_rank == null) ? 0 : i_rank.intValue();
                    // Unboxing requires a Long service.id on every reference. A missing value
                    // throws NullPointerException, and a value of another type throws
                    // ClassCastException.
                    long id = (Long) r.getProperty("service.id");
                    if (rank > maxRank ||
                            (rank == maxRank && id < minId)) {
                        ret = r;
                        maxRank = rank;
                        minId = id;
                    }
                }
                return ret;
            }
        }

        @SuppressWarnings({"rawtypes", "unchecked", "cast"})
        @Override
        public <S> ServiceReference<S> getServiceReference(Class<S> clazz) {
            return (ServiceReference<S>) getServiceReference(clazz.getName());
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public <S> Collection<ServiceReference<S>> getServiceReferences(Class<S> clazz, String filter) throws InvalidSyntaxException {
            ServiceReference<?>[] refs = getServiceReferences(clazz.getName(), filter);
            // With no matches, the caller gets a new, modifiable empty list.
            if (refs == null)
                return new ArrayList<ServiceReference<S>>();
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // elements throws UnsupportedOperationException.
            return (Collection) Arrays.asList(refs);
        }

        @Override
        public <S> S getService(ServiceReference<S> ref) {
            // Only references created by this framework work here. Any other ServiceReference
            // implementation causes a ClassCastException.
            return ((ServiceReferenceImpl<S>) ref).getService();
        }

        @Override
        public boolean ungetService(ServiceReference<?> arg0) {
            // Always reports false and releases nothing.
            return false;
        }

        @Override
        public <S> ServiceObjects<S> getServiceObjects(ServiceReference<S> arg0) {
            return null;
        }

        @Override
        public File getDataFile(String arg0) {
            return null;
        }

        @Override
        public Filter createFilter(String arg0) throws InvalidSyntaxException {
            // Parsing is done by FrameworkUtil, which throws InvalidSyntaxException for a
            // malformed filter string.
            return FrameworkUtil.createFilter(arg0);
        }

        @Override
        public Bundle getBundle(String location) {
            // Looks the bundle up by install location in the framework.
            return framework.getBundleByLocation(location);
        }
    }
}
