package com.weltetor.speechdetect.framework.event;

/**
 * Speech detection's event hub: takes events (sendEvent), tells one listener, and drives one
 * detection engine (Event).
 */
public interface EventManager {

    void sendEvent(String name, String params, byte[] data, int dataLen, int intExtra);

    void setListener(EventListener listener);

    void removeListener(EventListener listener);

    /**
     * A detection engine: receives the manager's events and reports back through it.
     */
    interface Event {
        void sendEvent(String name, String params, byte[] data, int intData, int intExtra);

        void setEventManager(EventManager eventManager);
    }
}
