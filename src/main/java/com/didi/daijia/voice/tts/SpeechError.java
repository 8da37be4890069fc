package com.didi.daijia.voice.tts;

/** An error of the speech engine, as play callbacks get it. */
public interface SpeechError {
    int getCode();

    String getMessage();
}
