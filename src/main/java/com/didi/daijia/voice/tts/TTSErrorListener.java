/*
 * Receives the text being spoken and the numeric error code when speech fails.
 */
package com.didi.daijia.voice.tts;

/**
 * TTS播放异常回调
 */
public interface TTSErrorListener {
    void onError(String content, int code);
}
