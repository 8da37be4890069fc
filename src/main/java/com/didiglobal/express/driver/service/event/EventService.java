package com.didiglobal.express.driver.service.event;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Static wrapper over EventBus.getDefault(), so every caller shares one bus.
 */
public class EventService {

    /**
     * Calls t every time, with no check first, unlike registerIfAbsent.
     */
    public static void register(Object object) {
        getEventBus().t(object);
    }

    public static void registerIfAbsent(Object object) {
        // v runs only when o(object) is false. unregisterIfRegistered uses the same check the
        // other way round.
        if (!getEventBus().o(object)) {
            getEventBus().v(object);
        }
    }

    public static void postEvent(Object object) {
        // A null event is dropped here and never reaches the bus.
        if (object != null) {
            getEventBus().q(object);
        }
    }

    public static void postDelayed2(Object object, long delayMillis) {
        // The event is posted on the main thread after the delay, whatever thread called this. A
        // null object is still scheduled, then dropped by postEvent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                postEvent(object);
            }
        },delayMillis);
    }

    public static void unregisterIfRegistered(Object object) {
        if (getEventBus().o(object)) {
            getEventBus().A(object);
        }
    }

    public static boolean removeStickyEvent(Object o) {
        return getEventBus().y(o);
    }

    public static <T> T removeStickyEventOfType(Class<T> type) {
        return getEventBus().x(type);
    }

    public static <T> T getStickyEvent(Class<T> type) {
        return getEventBus().i(type);
    }


    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

}
