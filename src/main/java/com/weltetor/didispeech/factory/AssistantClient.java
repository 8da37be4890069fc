package com.weltetor.didispeech.factory;

import android.content.Intent;

import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.client.DriverSpeechListener;
import com.weltetor.didispeech.client.SpeechAsrClient;
import com.weltetor.didispeech.client.SpeechAsrClientListener;

/**
 * One named speech client of the driver app: runs recognition sessions on SpeechAsrClient with
 * the settings its listener gives, and passes the session's events back to that listener.
 */
public class AssistantClient {

    public static final int ERROR_START_FAILED = -1;

    private final String name;

    private final SpeechAsrClient asrClient;

    private volatile DriverSpeechListener listener;

    public AssistantClient(String name, SpeechAsrClient asrClient) {
        this.name = name;
        this.asrClient = asrClient;
    }

    public String getName() {
        return name;
    }

    private final SpeechAsrClientListener asrListener = new SpeechAsrClientListener() {
        @Override
        public void onEventStatusChange(int status, Object obj) {
            DriverSpeechListener l = listener;
            if (l != null) {
                l.onEventStatusChange(status, obj);
            }
        }

        @Override
        public void onError(int code, String message) {
            DriverSpeechListener l = listener;
            if (l != null) {
                l.onError(code, message);
            }
        }
    };

    /**
     * Starts a session with the settings from listener.configCallBack(); a session still running
     * is cancelled first.
     */
    public void startAsr(DriverSpeechListener listener) {
        this.listener = listener;
        Intent intent = listener.configCallBack();
        SpeechLogger.info("AssistantClient " + name + " startAsr");
        if (asrClient.start(intent != null ? intent : new Intent(), asrListener) != 0) {
            listener.onError(ERROR_START_FAILED, "start asr failed");
        }
    }

    /**
     * Ends the session: audio stops and the last result is delivered.
     */
    public void stopAsr() {
        asrClient.stop();
    }

    /**
     * Drops the session without waiting for a result.
     */
    public void cancel() {
        asrClient.cancel();
    }

    public void stop() {
        asrClient.stop();
    }

    public void release() {
        asrClient.release();
        listener = null;
    }
}
