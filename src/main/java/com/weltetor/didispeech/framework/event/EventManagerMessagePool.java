package com.weltetor.didispeech.framework.event;

import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONObject;

/**
 * Delivers events to event managers on one background thread, in the order they were posted.
 * Parameters are turned into text when posted, so later changes to them are not delivered.
 */
public class EventManagerMessagePool {

    private static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("speech-msg");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void postEvent(EventManager target, String name, JSONObject params) {
        postDataEvent(target, name, params, null, 0, 0);
    }

    public static void postDataEvent(final EventManager target, final String name, JSONObject params,
                                     final byte[] data, final int offset, final int length) {
        if (target == null) {
            return;
        }
        final String json = params == null ? null : params.toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.send(name, json, data, offset, length);
            }
        });
    }

    /**
     * Drops every event not yet delivered, for all managers.
     */
    public static void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
