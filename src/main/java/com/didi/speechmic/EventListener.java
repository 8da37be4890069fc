package com.didi.speechmic;

/**
 * Receives the events an EventManager dispatches: a name, JSON parameters and optional audio.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
