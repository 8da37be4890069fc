/*
 * Builds a service reference whose property map starts as a copy of the caller's dictionary, then
 * has objectClass, a counter-based service.id and service.ranking written over it. The framework,
 * bundle and service object are stored as given and returned by plain getters. Each instance
 * creates one inner registration whose getReference returns this same reference.
 */
package com.didichuxing.swarm;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class ServiceReferenceImpl<S> implements ServiceReference<S> {

    /**
     * Shared by all instances and incremented before it is read, so the first reference gets
     * service.id 1, the next 2, and so on.
     */
    private static final AtomicLong serviceIdCounter = new AtomicLong();
    private final Map<String, Object> properties = new HashMap<String, Object>(2);
    private final ServiceRegistration<S> registration;
    private final Swarm framework;
    private final AbstractBundle bundle;
    private final S service;

    public ServiceReferenceImpl(Swarm framework, AbstractBundle bundle, S service, Dictionary<String, ?> properties, String[] objectClass) {

        registration = new ServiceRegistrationImpl();

        this.framework = framework;
        this.bundle = bundle;
        this.service = service;

        // copy the properties
        if (properties != null) {
            for (final Enumeration<String> keysEnum = properties.keys(); keysEnum.hasMoreElements(); ) {
                final String propKey = keysEnum.nextElement();
                this.properties.put(propKey, properties.get(propKey));
            }
        }

        // set default properties
        final Integer serviceRanking = properties == null ? null : (Integer) properties.get("service.ranking");
        // The ranking is read from the caller's dictionary, not the copied map. A value that is
        // not an Integer makes the cast above throw ClassCastException. A missing value or a null
        // dictionary gives ranking 0.
        int ranking = (serviceRanking == null) ? 0 : serviceRanking;

        // These puts run after the copy, so any objectClass, service.id or service.ranking the
        // caller supplied is replaced.
        this.properties.put("objectClass", objectClass);
        this.properties.put("service.id", serviceIdCounter.incrementAndGet());
        this.properties.put("service.ranking", ranking);
    }

    @Override
    public int compareTo(Object other) {
        return 0;
    }

    @Override
    public Object getProperty(final String key) {
        return properties.get(key);
    }

    @Override
    public String[] getPropertyKeys() {
        return properties.keySet().toArray(new String[properties.size()]);
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public Bundle[] getUsingBundles() {
        return new Bundle[0];
    }

    @Override
    public boolean isAssignableTo(final Bundle bundle, final String className) {
        return false;
    }

    public Swarm getFramework() {
        return framework;
    }

    public S getService() {
        return service;
    }

    public ServiceRegistration<?> getRegistration() {
        return registration;
    }


    private final class ServiceRegistrationImpl implements ServiceRegistration<S> {

        public ServiceReference<S> getReference() {
            return ServiceReferenceImpl.this;
        }

        public void setProperties(final Dictionary<String, ?> properties) {
        }

        public void unregister() {
        }

    }
}
