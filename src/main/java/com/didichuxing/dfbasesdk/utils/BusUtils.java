/*
 * Wraps one otto Bus that only accepts calls on the main thread. Every register, unregister and
 * post goes through runOnMain, so callers on any thread can use it. From a background thread the
 * action is queued, and so happens after the call returns.
 */
package com.didichuxing.dfbasesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The SDKs' event bus (otto). Events posted off the main thread are delivered on it.
 */
public class BusUtils {
    /**
     * ThreadEnforcer.MAIN makes otto throw when used off the main thread, which is why every call
     * is routed through runOnMain.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void register(Object subscriber) {
        runOnMain(() -> BUS.register(subscriber));
    }

    public static void unregister(Object subscriber) {
        runOnMain(() -> {
            // otto throws IllegalArgumentException for an object that isn't registered, so
            // unregistering twice is harmless here.
            try {
                BUS.unregister(subscriber);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        });
    }

    public static void post(Object event) {
        runOnMain(() -> BUS.post(event));
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the action runs inline; elsewhere it is posted, so a post then
        // unregister from a background thread still run in that order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
