/*
 * Static facade over EventBus.getDefault(), so all callers share one bus with its registrations
 * and sticky events. Posting methods ignore null events. register adds an object with no check,
 * while both unregister methods check registration first. postDelayed delivers on the main thread.
 */
package com.didiglobal.express.driver.service.event;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class EventService {

    /**
     * Registers every time, with no check first, unlike registerIfAbsent.
     */
    public static void register(Object object) {
        getEventBus().register(object);
    }

    public static void registerIfAbsent(Object object) {
        // register runs only when isRegistered(object) is false. unregisterIfRegistered uses the same check the
        // other way round.
        if (!getEventBus().isRegistered(object)) {
            getEventBus().register(object);
        }
    }

    /**
     * Null events stop here, and post and postDelayed both route through this method, so they
     * share the rule.
     */
    public static void postEvent(Object object) {
        if (object != null) {
            getEventBus().post(object);
        }
    }

    public static void post(Object object) {
        postEvent(object);
    }

    public static void postSticky(Object object) {
        if (object != null) {
            getEventBus().postSticky(object);
        }
    }

    public static void postDelayed(Object object, long delayMillis) {
        // A new main-Looper Handler per call means delivery happens on the main thread after
        // delayMillis whatever thread calls this. The null check runs only when the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(object);
            }
        },delayMillis);
    }

    public static void unregisterIfRegistered(Object object) {
        if (getEventBus().isRegistered(object)) {
            getEventBus().unregister(object);
        }
    }

    public static void unregister(Object object) {
        // Delegation means an object that is not registered is skipped instead of reaching
        // EventBus.unregister.
        unregisterIfRegistered(object);
    }

    public static boolean removeStickyEvent(Object event) {
        return getEventBus().removeStickyEvent(event);
    }

    public static <T> T removeStickyEvent(Class<T> type) {
        // Removes and returns the sticky event stored for that type, or null when none is held.
        return getEventBus().removeStickyEvent(type);
    }

    public static <T> T getStickyEvent(Class<T> type) {
        return getEventBus().getStickyEvent(type);
    }


    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

}
