package com.weltetor.didispeech.client;

/**
 * Receives a recognition session's events from SpeechAsrClient, on the UI thread: 1001 ready,
 * 1002 speech began, 1003 volume, 1004 audio frame, 1005 speech ended, 1006 partial (raw),
 * 1007 finished, 1009 mic closed, 1010 final text, 1011 partial text, 1012 silence timeout,
 * 1013 server asks for the mic.
 */
public interface SpeechAsrClientListener {

    void onEventStatusChange(int status, Object obj);

    void onError(int code, String message);
}
