package com.weltetor.didispeech.client;

import android.content.Intent;

/**
 * A driver-side speech user: gives the session's settings as intent extras (see
 * framework.AssistantConstant) and receives its events (codes as in SpeechAsrClientListener).
 */
public interface DriverSpeechListener {

    Intent configCallBack();

    void onEventStatusChange(int status, Object obj);

    void onError(int code, Object obj);
}
