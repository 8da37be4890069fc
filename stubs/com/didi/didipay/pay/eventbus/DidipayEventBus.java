/* Stand-in for the wallet SDK's event bus (outside code): listeners by event name; publish hands the
 * event to each listener of that name. */
package com.didi.didipay.pay.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DidipayEventBus {

    public interface OnEventListener<T> {
        void onEvent(String event, T data);
    }

    private static final DidipayEventBus PUBLISHER = new DidipayEventBus();
    private final Map<String, List<OnEventListener>> listeners = new HashMap<>();

    public static DidipayEventBus getPublisher() {
        return PUBLISHER;
    }

    public synchronized void subscribe(String event, OnEventListener listener) {
        List<OnEventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unsubscribe(String event, OnEventListener listener) {
        List<OnEventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public void publish(String event, Object data) {
        List<OnEventListener> list;
        synchronized (this) {
            list = listeners.get(event) == null ? new ArrayList<OnEventListener>() : new ArrayList<>(listeners.get(event));
        }
        for (OnEventListener listener : list) {
            listener.onEvent(event, data);
        }
    }
}
