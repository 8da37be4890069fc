// Stand-in for the Hummer SDK (com.didi.hummer): the app-wide event center shared by native code and
// Hummer pages. Listeners are kept by event; an event's value goes to every listener of it, on the
// main thread. (Script listeners live in the script engine, which is absent here.)
package com.didi.hummer.module.notifycenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotifyCenter {
    private static final Map<String, List<NotifyCallback>> listeners = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void addEventListener(String event, NotifyCallback callback) {
        if (event == null || callback == null) {
            return;
        }
        List<NotifyCallback> list = listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /** The same as addEventListener. */
    public static void c(String event, NotifyCallback callback) {
        addEventListener(event, callback);
    }

    /** Removes one listener of an event. */
    public static void m(String event, NotifyCallback callback) {
        List<NotifyCallback> list = event == null ? null : listeners.get(event);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Removes the listeners of an event that belong to a context. */
    public static void removeEventListener(Context context, String event) {
        List<NotifyCallback> list = event == null ? null : listeners.get(event);
        if (list == null) {
            return;
        }
        for (NotifyCallback cb : new ArrayList<>(list)) {
            if (cb.getContext() == context) {
                list.remove(cb);
            }
        }
    }

    public static void j(Context context, String event) {
        removeEventListener(context, event);
    }

    /** Sends an event's value to each of its listeners. */
    public static void triggerEvent(String event, Object value) {
        List<NotifyCallback> list = event == null ? null : listeners.get(event);
        if (list == null) {
            return;
        }
        for (NotifyCallback cb : list) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                cb.onNotify(value);
            } else {
                MAIN.post(() -> cb.onNotify(value));
            }
        }
    }

    public static void n(String event, Object value) {
        triggerEvent(event, value);
    }
}
