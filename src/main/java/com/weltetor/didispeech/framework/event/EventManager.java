/*
 * Event-bus contract: listeners register with a manager, send passes a named event with string
 * params and a byte slice, and an Event can attach itself to a manager.
 */
package com.weltetor.didispeech.framework.event;

import org.json.JSONObject;

public interface EventManager {
    public static interface Event {
        public void onEvent(String name, String params, byte[] data, int offset, int length);

        public void attachTo(EventManager eventManager);
    }


    public void registerListener(EventListener listener);

    public void unregisterListener(EventListener listener);


    public void send(String name, String params, byte[] data, int offset, int length);

    public static final JSONObject EMPTY_JSON = new JSONObject();


}
