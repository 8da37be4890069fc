/*
 * Receives start, finish, cancel and error events for one TtsContent.
 */
package com.didi.hummerx.comp.lib.ttssound.tts;

public interface TtsPlayStateCallback {

    void onPlayStart();

    void onPlayFinish();

    void onPlayCancel();

    void onPlayError(SpeechError error);
}
