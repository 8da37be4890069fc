/*
 * Static helpers over the default EventBus. register and unregister act only on objects whose own
 * class declares an onEvent-prefixed method, and only when the registration state would change.
 * post drops null events, and postDelayed posts later from the main thread. The sticky and cancel
 * helpers pass straight through.
 */
package com.didi.ph.amp.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class EventService {
    private static final String EVENT_PREFIX = "onEvent";


    /**
     * register event
     */
    public static void register(Object subscriber) {
        // Skips subscribers that are already registered and classes with no onEvent-prefixed
        // method.
        if (!getEventBus().isRegistered(subscriber) && hasEventHandler(subscriber.getClass())) {
            getEventBus().register(subscriber);
        }
    }

    /**
     * unregister event
     */
    public static void unregister(Object subscriber) {
        if (getEventBus().isRegistered(subscriber) && hasEventHandler(subscriber.getClass())) {
            getEventBus().unregister(subscriber);
        }
    }

    /**
     * post event
     */
    public static void post(Object event) {
        // A null event is ignored without error.
        if (event != null) {
            getEventBus().post(event);
        }
    }

    public static void postDelayed(final Object event, long delayMillis) {
        // Uses a new main-looper handler each call and returns no handle, so a delayed post can't
        // be cancelled here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        }, delayMillis);
    }

    /**
     * cancel event
     */
    public static void cancelEvent(Object event) {
        getEventBus().cancelEventDelivery(event);
    }

    private static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * check if event handler is defined
     */
    private static boolean hasEventHandler(Class clazz) {
        // getDeclaredMethods includes private methods but not inherited ones, so a handler
        // declared only in a superclass gives false.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method item : methods) {
            if (item.getName().startsWith(EVENT_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get sticky event
     */
    public static <T> T getStickyEvent(Class<T> eventType) {
        return getEventBus().getStickyEvent(eventType);
    }

    /**
     * remove sticky event
     */
    public static <T> T removeStickyEvent(Class<T> eventType) {
        return getEventBus().removeStickyEvent(eventType);
    }

    /**
     * remove sticky event
     */
    public static boolean removeStickyEvent(Object event) {
        return getEventBus().removeStickyEvent(event);
    }

}
