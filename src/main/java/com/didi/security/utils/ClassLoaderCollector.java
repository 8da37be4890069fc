/*
 * Gathers the class loaders reachable in the current process and returns them as JSON holding two
 * parallel arrays: each loader's toString and its class name. getClassLoaderInfo admits one caller
 * at a time through the collecting flag, runs the work on a single low-priority daemon thread from
 * getExecutor, and waits at most 1.2 seconds. Collection starts from four root loaders and
 * recursively follows parent links and mLoaders lists. It then adds shared-library loaders and the
 * loaders held by ActivityThread's package records, with one shared set removing duplicates.
 */
package com.didi.security.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于采集当前进程中常见的 ClassLoader 信息。
 */
public class ClassLoaderCollector {

    public static final String LOG_TAG = "ClassLoaderCollector";

    /**
     * collectLoaders adds loaders only at depths 0 to 30, where depth counts parent or mLoaders
     * steps from a root, so a chain is cut after 31 levels.
     */
    public static final int MAX_DEPTH = 30; // 防止递归爆栈
    /**
     * Volatile so the unlocked null check in getExecutor sees a fully published reference;
     * shutdownExecutor nulls it so the next getExecutor builds a new one.
     */
    public static volatile ExecutorService executor;
    /**
     * Set and cleared under LOCK; while it is true, a second caller gets null rather than "{}".
     */
    public static volatile boolean collecting = false;
    public static final Object LOCK = new Object();

    /**
     * The daemon flag keeps a stuck reflection task from holding the process open at exit.
     */
    public static Thread newDaemonThread(Runnable r) {
        Thread t = new Thread(r, LOG_TAG);
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }

    /**
     * Double-checked locking on the class monitor, the same monitor shutdownExecutor takes, so
     * creation and shutdown cannot interleave.
     */
    public static ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            synchronized (ClassLoaderCollector.class) {
                if (executor == null || executor.isShutdown()) {
                    executor = Executors.newSingleThreadExecutor(ClassLoaderCollector::newDaemonThread);
                }
            }
        }
        return executor;
    }

    public static void shutdownExecutor() {
        synchronized (ClassLoaderCollector.class) {
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow also interrupts a collection that is still running.
                executor.shutdownNow();
                executor = null; // 允许后续重新创建
            }
        }
    }

    /**
     * Returns the JSON string, null if a collection is already running, or "{}" on timeout or any
     * failure. A null context throws inside the try and also yields "{}".
     */
    public static String getClassLoaderInfo(Context context) {
        // 防重入：若正在采集，直接返回 null
        if (collecting) {
            return null;
        }
        Future<String> future = null;
        try {
            synchronized (LOCK) {
                if (collecting) {
                    return null;
                }
                collecting = true;
            }
            ExecutorService exec = getExecutor();
            if (exec == null) {
                return "{}";
            }
            final Context appCtx = context.getApplicationContext();
            // Only the application context reaches the worker thread, and buildClassLoaderJson
            // runs there, not on the caller's thread.
            future = exec.submit(() -> buildClassLoaderJson(appCtx));
            return future.get(1200, TimeUnit.MILLISECONDS); // 最多等待 1.2s
        } catch (TimeoutException te) {
            if (future != null) {
                // cancel(true) interrupts the worker so a hung reflection call does not keep the
                // single thread busy for the next request.
                future.cancel(true);
            }
            return "{}";
        } catch (InterruptedException | ExecutionException e) {
            Thread.currentThread().interrupt();
            return "{}";
        } catch (Throwable t) {
            return "{}";
        } finally {
            synchronized (LOCK) {
                collecting = false;
            }
        }
    }

    /**
     * Although it declares Exception, any failure is caught and turned into "{}". Because the
     * loaders come from a HashSet, array order is arbitrary, but index i in both arrays always
     * describes the same loader.
     */
    public static String buildClassLoaderJson(Context context) throws Exception {
        try {
            JSONObject java2c = new JSONObject();
            Set<ClassLoader> allLoaders = new HashSet<>();

            collectClassLoaders(context, allLoaders);
            JSONArray classLoaderArr = new JSONArray();
            JSONArray classPathArr = new JSONArray();
            for (ClassLoader loader : allLoaders) {
                classLoaderArr.put(loader.toString());
                String className = getLoaderClassName(loader);
                classPathArr.put(className);
            }

            java2c.put("classloader_list", classLoaderArr);
            java2c.put("classloader_class_path_list", classPathArr);

            return java2c.toString();
        } catch (Throwable t) {
            return "{}";
        }
    }

    /**
     * Falls back to "unknown" only when getClass throws, for example on a null loader.
     */
    public static String getLoaderClassName(ClassLoader loader) {
        try {
            Class<?> cls = loader.getClass();
            return cls.getName();
        } catch (Throwable e) {
            // ignore
        }
        return "unknown";
    }

    public static void collectClassLoaders(Context context, Set<ClassLoader> allLoaders) {
        try {
            List<ClassLoader> roots = new ArrayList<>();
            // Any of these roots may be null; collectLoaders ignores null.
            roots.add(Thread.currentThread().getContextClassLoader());
            roots.add(context.getClassLoader());
            roots.add(ClassLoader.getSystemClassLoader());
            roots.add(ClassLoaderCollector.class.getClassLoader());

            for (ClassLoader root : roots) {
                collectLoaders(root, allLoaders, 0);
            }

            // Runs after the roots are walked, so it scans only loaders found so far; loaders
            // added later from mPackages are not scanned for shared libraries.
            collectSharedLibraryLoaders(allLoaders);

            Field packagesFd = ActivityThread.class.getDeclaredField("mPackages");
            packagesFd.setAccessible(true);
            // The map values are treated as WeakReferences to LoadedApk objects. A reflection
            // failure here ends collection silently but keeps every loader already in the caller's
            // set.
            Object apk = packagesFd.get(ActivityThread.currentActivityThread());
            if (apk != null) {
                Field loaderFd = Class.forName("android.app.LoadedApk")
                        .getDeclaredField("mClassLoader");
                loaderFd.setAccessible(true);
                for (Object ref : ((ArrayMap<?, ?>) apk).values()) {
                    Object pi = ((WeakReference<?>) ref).get();
                    // A cleared reference gives null and is skipped.
                    ClassLoader cl = pi == null ? null : (ClassLoader) loaderFd.get(pi);
                    if (cl != null) {
                        collectLoaders(cl, allLoaders, 0);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Searches the class and then each superclass in turn, so a field declared higher in the
     * hierarchy is still found. Returns null when no class declares the name.
     */
    public static Field findField(Class<?> clazz, String name) {
        while (clazz != null) {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    public static void collectSharedLibraryLoaders(Set<ClassLoader> loaders) {
        // Below API 26 the set is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // 避免在遍历过程中修改集合
        Set<ClassLoader> snapshot = new HashSet<>(loaders);

        for (ClassLoader loader : snapshot) {
            try {
                Field sharedField = findField(loader.getClass(), "sharedLibraryLoaders");
                if (sharedField == null) {
                    continue;
                }
                sharedField.setAccessible(true);
                Object obj = sharedField.get(loader);
                if (obj instanceof ClassLoader[]) {
                    ClassLoader[] arr = (ClassLoader[]) obj;
                    for (ClassLoader cl : arr) {
                        if (cl != null && !loaders.contains(cl)) {
                            collectLoaders(cl, loaders, 0);
                        }
                    }
                }
            } catch (Throwable ignored) {
                // 忽略反射异常
            }
        }
    }

    public static void collectLoaders(ClassLoader loader, Set<ClassLoader> all, int depth) {
        // The visited check before recursing stops cycles: a loader that leads back to itself
        // returns at once.
        if (loader == null || depth > MAX_DEPTH || all.contains(loader)) {
            return;
        }
        all.add(loader);
        try {
            // For example, a root at depth 0 adds its parent at depth 1, and that parent's null
            // parent returns immediately.
            collectLoaders(loader.getParent(), all, depth + 1);
        } catch (Throwable ignored) {
        }

        try {
            Field fLoaders = findField(loader.getClass(), "mLoaders");
            if (fLoaders != null) {
                fLoaders.setAccessible(true);
                Object arr = fLoaders.get(loader);
                // Only a List value is walked; mLoaders of any other type, such as an array, is
                // ignored.
                if (arr instanceof List<?>) {
                    for (Object o : (List<?>) arr) {
                        if (o instanceof ClassLoader) {
                            collectLoaders((ClassLoader) o, all, depth + 1);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
