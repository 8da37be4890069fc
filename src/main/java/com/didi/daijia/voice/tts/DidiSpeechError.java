/*
 * Adapts the synthesizer library's SpeechError to this package's SpeechError interface, returning
 * the library's code and description through getCode() and getMessage().
 */
package com.didi.daijia.voice.tts;

public class DidiSpeechError extends com.didi.speechsynthesizer.publicutility.SpeechError implements SpeechError {
    public DidiSpeechError(int code) {
        super(code);
    }

    public DidiSpeechError(int code, String description) {
        super(code, description);
    }

    /**
     * Copies the code and description of a library error into this type.
     */
    public DidiSpeechError(com.didi.speechsynthesizer.publicutility.SpeechError speechError) {
        this(speechError.code, speechError.description);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return description;
    }
}
