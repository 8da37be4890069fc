package com.didichuxing.foundation.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 服务加载器
 * <p>
 * Loads the providers that ServiceRegistry lists for a service, in ascending
 * {@link ServiceProvider#priority()} (the registry's order among equals). Each provider is built
 * once, on first use, and the same instance is returned afterwards.
 *
 * @param <S> 服务类型
 */
public final class ServiceLoader<S> implements Iterable<S> {

    /**
     * The generated table. It names providers from every module of the app, so it is found by
     * name: the loader (and everything that loads through it) does not depend on each of them.
     */
    private static final String REGISTRY = "com.didichuxing.foundation.spi.ServiceRegistry";

    private static Method sGet;
    private static Method sNewProvider;
    private static boolean sBound;

    private final Class<S> mService;

    /**
     * Only providers registered under this alias, or all of them when null.
     */
    private final String mAlias;

    private List<S> mProviders;

    private ServiceLoader(Class<S> service, String alias) {
        mService = service;
        mAlias = alias;
    }

    /**
     * 加载服务的全部实现
     */
    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<>(service, null);
    }

    /**
     * 加载别名为 alias 的服务实现
     */
    public static <S> ServiceLoader<S> load(Class<S> service, String alias) {
        return new ServiceLoader<>(service, alias == null ? "" : alias);
    }

    /**
     * @return the first provider, or null when none is registered (or none could be built)
     */
    public S get() {
        final List<S> providers = providers();
        return providers.isEmpty() ? null : providers.get(0);
    }

    @Override
    public Iterator<S> iterator() {
        return providers().iterator();
    }

    private synchronized List<S> providers() {
        if (mProviders != null) {
            return mProviders;
        }

        final List<Class<? extends S>> classes = new ArrayList<>();
        for (Class<? extends S> providerClass : registered(mService)) {
            if (mAlias == null || mAlias.equals(aliasOf(providerClass))) {
                classes.add(providerClass);
            }
        }
        // List.sort is stable, so providers of equal priority keep the registry's order.
        Collections.sort(classes, new Comparator<Class<? extends S>>() {
            @Override
            public int compare(Class<? extends S> a, Class<? extends S> b) {
                return Integer.compare(priorityOf(a), priorityOf(b));
            }
        });

        final List<S> providers = new ArrayList<>(classes.size());
        for (Class<? extends S> providerClass : classes) {
            try {
                providers.add(newProvider(providerClass));
            } catch (Throwable e) {
                // A provider that cannot be built is skipped; the others still load.
            }
        }
        mProviders = Collections.unmodifiableList(providers);
        return mProviders;
    }

    private static synchronized boolean bindRegistry() {
        if (!sBound) {
            sBound = true;
            try {
                final Class<?> registry = Class.forName(REGISTRY);
                sGet = registry.getMethod("get", Class.class);
                sNewProvider = registry.getMethod("newProvider", Class.class);
            } catch (Throwable e) {
                // No table in this build: no service has providers.
                sGet = null;
                sNewProvider = null;
            }
        }
        return sGet != null;
    }

    /** The provider classes the table lists for service, in its order; none without a table. */
    @SuppressWarnings("unchecked")
    private static <S> Collection<Class<? extends S>> registered(Class<S> service) {
        if (!bindRegistry()) {
            return Collections.emptySet();
        }
        try {
            return (Collection<Class<? extends S>>) sGet.invoke(null, service);
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    @SuppressWarnings("unchecked")
    private static <S> S newProvider(Class<? extends S> providerClass) throws Exception {
        return (S) sNewProvider.invoke(null, providerClass);
    }

    private static String aliasOf(Class<?> providerClass) {
        final ServiceProvider annotation = providerClass.getAnnotation(ServiceProvider.class);
        return annotation == null ? "" : annotation.alias();
    }

    private static int priorityOf(Class<?> providerClass) {
        final ServiceProvider annotation = providerClass.getAnnotation(ServiceProvider.class);
        return annotation == null ? 0 : annotation.priority();
    }
}
