/*
 * Implements every TtsPlayStateCallback method as a no-op, so an abstract subclass overrides only
 * the events it needs.
 */
package com.didi.daijia.voice.tts;

/**
 * {@link  TtsPlayStateCallback} 适配
 */
public abstract class TtsPlayStateCallbackAdapter implements TtsPlayStateCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onError(SpeechError error) {

    }

    @Override
    public void onFinish() {

    }
}
