/*
 * Contract for posting events to a handler and managing listeners.
 */
package com.didi.speechmic;

public interface EventManager {
    public void sendEvent(String name, String param, byte[] data, int offset, int length);

    public void addListener(EventListener lis);
    public void removeListener(EventListener lis);
}
