package com.weltetor.didispeech.client;

/**
 * Events of an offline word-recognition session: 3001 started, 3002 a recognised word.
 */
public interface OfflineAsrClientListener {

    void onEventStatusChange(int status, Object obj);

    void onError(int code, String message);
}
