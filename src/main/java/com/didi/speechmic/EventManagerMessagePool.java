/*
 * Moves events across threads through one background looper thread, started when the class loads.
 * Every post overload reduces to posting target.sendEvent onto that thread, so events from any
 * caller reach their targets in the order posted. clean drops all posts still waiting.
 */
package com.didi.speechmic;

import android.os.Handler;
import android.os.HandlerThread;

import com.didi.speechmic.util.MicLogger;

import org.json.JSONObject;

/**
 * 不同的线程之间的 handler 投递
 */

public class EventManagerMessagePool {

    public final static String TAG = "EventManagerMessagePool";

    static Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("msg-owner");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static void post(final EventManager target, final String messageName, final String json, final byte[] data, final int offset, final int length) {
        // A null target is ignored silently.
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.sendEvent(messageName, json, data, offset, length);
            }
        });
    }


    public static void post(EventManager target, String messageName, JSONObject json, byte[] data, int offset, int length) {
        // The JSONObject is turned into a string on the caller's thread, before posting.
        String jsonString = json == null ? null : json.toString();
        post(target, messageName, jsonString, data, offset, length);
    }


    public static void post(EventManager target, String messageName, String myJson) {
        post(target, messageName, myJson, null, 0, 0);
    }

    public static void post(EventManager target, String messageName, JSONObject params) {
        post(target, messageName, params, null, 0, 0);
    }

    public static void post(EventManager target, String messageName) {
        post(target, messageName, (String)null);
    }

    public static void clean(){
        MicLogger.logD("clean----");
        // Passing null removes every pending callback and message on the shared thread, not just
        // those for one target.
        handler.removeCallbacksAndMessages(null);
    }
}
