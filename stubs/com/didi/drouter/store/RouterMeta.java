// Stand-in for DRouter (com.didi.drouter): one entry of the route table (a page by uri, or an interceptor).
package com.didi.drouter.store;

import android.net.Uri;

import com.didi.drouter.api.RouterType;
import com.didi.drouter.interceptor.IInterceptor;

public class RouterMeta {
    private final RouterType routerType;
    private String scheme = "";
    private String host = "";
    private String path = "";
    private String targetClassName;
    private Class<?> targetClass;
    private Class<? extends IInterceptor>[] interceptors;
    private int priority;
    private boolean global;
    private int cache;

    private RouterMeta(RouterType routerType) {
        this.routerType = routerType;
    }

    public static RouterMeta build(RouterType routerType) {
        return new RouterMeta(routerType);
    }

    /** A page at scheme://host/path, made by the named class (resolved when first used). */
    public RouterMeta assembleRouter(String scheme, String host, String path, String targetClassName,
                                     Class<? extends IInterceptor>[] interceptors, int priority) {
        this.scheme = scheme == null ? "" : scheme;
        this.host = host == null ? "" : host;
        this.path = path == null ? "" : path;
        this.targetClassName = targetClassName;
        this.interceptors = interceptors;
        this.priority = priority;
        return this;
    }

    public RouterMeta assembleInterceptor(Class<?> clazz, int priority, boolean global, int cache) {
        this.targetClass = clazz;
        this.targetClassName = clazz.getName();
        this.priority = priority;
        this.global = global;
        this.cache = cache;
        return this;
    }

    public RouterType getRouterType() {
        return routerType;
    }

    /** Whether a request uri leads here; an empty scheme or host in the table matches any. */
    public boolean matches(Uri uri) {
        String s = uri.getScheme() == null ? "" : uri.getScheme();
        String h = uri.getHost() == null ? "" : uri.getHost();
        String p = uri.getPath() == null ? "" : uri.getPath();
        return (scheme.isEmpty() || scheme.equals(s)) && (host.isEmpty() || host.equals(h)) && path.equals(p);
    }

    /** The target class, or null when the build holds no such class. */
    public Class<?> getTargetClass() {
        if (targetClass == null && targetClassName != null) {
            try {
                targetClass = Class.forName(targetClassName);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return targetClass;
    }

    public Class<? extends IInterceptor>[] getInterceptors() {
        return interceptors;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isGlobal() {
        return global;
    }

    public int getCache() {
        return cache;
    }

    public String getPath() {
        return path;
    }
}
