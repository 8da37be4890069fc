package com.weltetor.didispeech.client;

/**
 * Events of a wake-word session: listening began, the wake word was heard (and, where voiceprints
 * are on, the speaker matched), or it failed.
 */
public interface WakeupEventListener {

    void onWakeupReady();

    void onWakeUp();

    void onVoiceprint();

    void onWakeupError(int code, String message);
}
