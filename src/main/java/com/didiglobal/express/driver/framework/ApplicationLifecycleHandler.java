/*
 * Loads a lifecycle listener class by name and forwards application lifecycle events to it by
 * reflection. The single instance is built when this class initializes. It creates the listener
 * from DriverApplication's package and maps each public method of ApplicationLifecycleListener by
 * name. Both lookups use DriverApplication's class loader, so the application instance must
 * already be set. dispatch looks up the event name in that map and invokes the matching method on
 * the listener.
 */
package com.didiglobal.express.driver.framework;

import com.didiglobal.express.driver.service.log.LogService;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ApplicationLifecycleHandler {

    public final static String TAG = "LifecycleHandler";
    public final static String LISTENER_CLASS_NAME;

    static {
        // The listener class name follows DriverApplication's package, so a package p gives
        // p.DriverApplicationLifecycleListener.
        String pkgName = DriverApplication.class.getPackage().getName();
        LISTENER_CLASS_NAME = pkgName + ".DriverApplicationLifecycleListener";
    }

    public static final ApplicationLifecycleHandler INSTANCE = new ApplicationLifecycleHandler();

    public static final ApplicationLifecycleHandler getInstance() {
        return INSTANCE;
    }

    public final Object listener;
    public final Map<String, Method> methods;

    public ApplicationLifecycleHandler() {
        listener = createListener();
        methods = Collections.unmodifiableMap(collectListenerMethods());
    }

    public static Map<String, Method> collectListenerMethods() {
        final Map<String, Method> methods = new HashMap<>();
        try {
            // Overloaded methods share a name, so only one of them stays in the map, and
            // getMethods also adds inherited public methods such as toString. Any failure here
            // leaves the map empty, so dispatch then throws "not found" whenever a listener
            // exists.
            Class clazz = Class.forName(ApplicationLifecycleListener.class.getName(), true, DriverApplication.getInstance().getClassLoader());
            for (Method method : clazz.getMethods()) {
                methods.put(method.getName(), method);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, e.getLocalizedMessage(),e);
        }
        return methods;
    }

    public static Object createListener() {
        try {
            Class clazz = Class.forName(LISTENER_CLASS_NAME, true, DriverApplication.getInstance().getClassLoader());
            // On any failure, including a missing application instance, this logs and returns
            // null, which turns every dispatch into a no-op.
            return clazz.newInstance();
        } catch (Exception e) {
            //noinspection ConstantConditions
            LogService.getInstance().errorWithTagAndThrowable(TAG, e.getLocalizedMessage(),e);
        }
        return null;
    }

    public void dispatch(String event, Object... args) {
        if (listener == null) {
            return;
        }
        // DriverApplication passes itself as the first argument of each event, which meets this
        // check.
        if (args == null || args.length < 1) {
            throw new IllegalArgumentException("Too few arguments");
        }
        if (!methods.containsKey(event)) {
            throw new IllegalArgumentException("Lifecycle " + event + " not found");
        }
        try {
            // Exceptions from the invoked method, or from arguments that don't fit its parameters,
            // are logged rather than thrown to the caller.
            methods.get(event).invoke(listener, args);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, e.getLocalizedMessage(),e);
        }
    }

}
