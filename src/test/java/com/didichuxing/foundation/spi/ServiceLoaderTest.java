/*
 * Checks the provider lookup behind ServiceLoader.load. It covers the order in which lifecycle
 * listeners come back, that one loader builds each provider once while a new loader builds new
 * ones, that the network interceptor is registered, and that a service without providers or an
 * unknown alias yields nothing. names turns a loader into its providers' simple class names in
 * iteration order, so the first test compares both membership and order.
 */
package com.didichuxing.foundation.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.lambo.network.intercepter.LamboNetworkInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Providers are loaded from the generated ServiceRegistry: the app's lifecycle listeners come
 * back in ascending priority (BaseApplication's -1 first), in the table's order among equals.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {

    /**
     * Iterating builds every provider, and the list keeps iteration order, so an equality check
     * also checks the order.
     */
    private static <S> List<String> names(Iterable<S> loader) {
        List<String> names = new ArrayList<>();
        for (S s : loader) {
            names.add(s.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void lifecycleListenersComeInPriorityThenTableOrder() {
        ServiceLoader<ApplicationLifecycleListener> loader = ServiceLoader.load(ApplicationLifecycleListener.class);

        assertEquals(Arrays.asList("BaseApplication", "HummerApplication", "HeartApplication",
                "InfoApplication", "OrderApplication", "SafetyHeartApplication"), names(loader));
    }

    @Test
    public void aLoaderBuildsEachProviderOnceAndANewLoaderBuildsAgain() {
        ServiceLoader<ApplicationLifecycleListener> loader = ServiceLoader.load(ApplicationLifecycleListener.class);

        // A second iterator and get() return the same object, so a loader reuses what it built. A
        // fresh load builds a different instance.
        ApplicationLifecycleListener first = loader.iterator().next();
        assertSame(first, loader.iterator().next());
        assertSame(first, loader.get());
        assertNotSame(first, ServiceLoader.load(ApplicationLifecycleListener.class).get());
    }

    @Test
    public void theRpcInterceptorsIncludeLambosNetworkWatch() {
        boolean found = false;
        for (RpcInterceptor<?, ?> interceptor : ServiceLoader.load(RpcInterceptor.class)) {
            // Once any interceptor matches, found stays true. The loop still visits every
            // provider.
            found |= interceptor instanceof LamboNetworkInterceptor;
        }
        assertEquals(true, found);
    }

    @Test
    public void aServiceWithoutProvidersGivesNothing() {
        ServiceLoader<Runnable> loader = ServiceLoader.load(Runnable.class);

        Iterator<Runnable> it = loader.iterator();
        assertFalse(it.hasNext());
        // With no providers, the iterator is empty and get() returns null instead of throwing.
        assertNull(loader.get());
    }

    @Test
    public void anAliasSelectsOnlyTheProvidersRegisteredUnderIt() {
        // The alias selects nothing, so get() is null even though the service has providers
        // without an alias.
        assertNull(ServiceLoader.load(ApplicationLifecycleListener.class, "no-such-alias").get());
    }
}
