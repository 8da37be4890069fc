/*
 * Runs events on the Looper of the thread that builds a manager: sendEvent posts them to the
 * subclass's onEvent, and dispatch posts them to every registered listener. Both go through one
 * Handler, so subclass handling and listener calls run on that one thread in the order they were
 * posted.
 */
package com.didi.speechmic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 一个线程内的分发
 */
public class EventManagerFactory {
    public static abstract class AbsStreamManager implements EventManager{
        /**
         * Bound to the constructing thread's Looper, so a manager must be built on a thread that
         * has one.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        private final ArrayList<EventListener> listeners = new ArrayList<>();
        protected AbsStreamManager(Context context) {
        }

        @Override
        public final void sendEvent(final String name, final String json, final byte[] data, final int offset, final int length) {
            if (data != null && data.length > 0) {
                // A non-empty array is copied before posting, so later changes by the caller do
                // not reach onEvent; offset and length still index the full-size copy.
                final byte[] copy = new byte[data.length];
                System.arraycopy(data, 0, copy, 0, copy.length);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEvent(name, json, copy, offset, length);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEvent(name, json, data, offset, length);
                    }
                });
            }
        }


        @Override
        public final void addListener(EventListener lis) {
            synchronized (listeners) {
                listeners.add(lis);
            }
        }

        @Override
        public final void removeListener(EventListener lis) {
            synchronized (listeners) {
                listeners.remove(lis);
            }
        }

        protected final void dispatch(final String name, final String json, final byte[] data, final int offset, final int length) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        // Iterates a snapshot so a listener may add or remove listeners during the
                        // call; a null json is sent as an empty JSON object, "{}".
                        for (EventListener listener : new ArrayList<>(listeners)) {
                            listener.onEvent(name, json == null ? new JSONObject().toString() : json, data, offset, length);
                        }
                        if ("asr.exit".equals(name)) {
                            handler.removeCallbacks(this);
                        }
                    }
                }
            });
        }


        protected abstract void onEvent(String event, String json, byte[] data, int offset, int length) ;
    }
}
