package com.weltetor.speechdetect.framework.event;

/**
 * Receives the events of speech detection: a name, JSON parameters and optional audio.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
