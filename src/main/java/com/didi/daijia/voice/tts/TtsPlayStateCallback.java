/*
 * Events DidiTTS raises for one spoken item: start, stop, error with its code, and finish.
 */
package com.didi.daijia.voice.tts;

public interface TtsPlayStateCallback {

    void onStart();

    void onStop();

    /**
     * Error.
     */
    void onError(SpeechError error);

    /**
     * Finish.
     */
    void onFinish();


}
