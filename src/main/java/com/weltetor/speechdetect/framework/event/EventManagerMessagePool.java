/*
 * Queues speech-detection events onto one shared background looper and hands each to its
 * EventManager there, so sendEvent runs off the caller's thread and in the order the calls were
 * made. Both public methods funnel into post, and a null target drops the event.
 */
package com.weltetor.speechdetect.framework.event;

import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONObject;

/**
 * Delivers speech-detection events to their manager on one background thread, in order.
 */
public class EventManagerMessagePool {

    private static final Handler handler;

    static {
        // Started once when the class loads and never quit, so every later event reuses this
        // thread.
        HandlerThread thread = new HandlerThread("speech-detect-msg");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void sendStringEvent(EventManager target, String name, String params) {
        post(target, name, params, null, 0, 0);
    }

    public static void sendJsonEvent(EventManager target, String name, JSONObject params, byte[] data, int offset, int length) {
        post(target, name, params == null ? null : params.toString(), data, offset, length);
    }

    private static void post(final EventManager target, final String name, final String params,
                             final byte[] data, final int offset, final int length) {
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.sendEvent(name, params, data, offset, length);
            }
        });
    }
}
