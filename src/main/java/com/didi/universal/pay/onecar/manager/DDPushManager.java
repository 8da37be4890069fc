/*
 * One shared registry of tags to contexts, with every method synchronized; isRegistered reports
 * whether a tag is present right now.
 */
package com.didi.universal.pay.onecar.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which cashier pages listen for pay pushes, by tag, while they are open.
 */
public class DDPushManager {
    private static final DDPushManager INSTANCE = new DDPushManager();

    private final Map<String, Context> listeners = new HashMap<>();

    public static DDPushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, String tag) {
        // The application context is kept, not the page itself. Registering the same tag again
        // replaces its entry.
        listeners.put(tag, context.getApplicationContext());
    }

    public synchronized void unregister(String tag) {
        listeners.remove(tag);
    }

    public synchronized boolean isRegistered(String tag) {
        return listeners.containsKey(tag);
    }
}
