/*
 * An error handed to play callbacks: a numeric code plus a message.
 */
package com.didi.hummerx.comp.lib.ttssound.tts;

public interface SpeechError {

    int getCode();

    String getMessage();
}
