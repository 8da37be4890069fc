/*
 * Receives the text that failed to play and the numeric error code.
 */
package com.didi.hummerx.comp.lib.ttssound.tts;

public interface TTSErrorListener {

    void onTtsError(String text, int code);
}
