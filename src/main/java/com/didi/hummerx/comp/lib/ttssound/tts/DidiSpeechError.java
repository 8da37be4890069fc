/*
 * Wraps a speech synthesizer SDK error so callbacks receive it through this package's own
 * SpeechError interface, exposing the SDK's code and description.
 */
package com.didi.hummerx.comp.lib.ttssound.tts;

public class DidiSpeechError extends com.didi.speechsynthesizer.publicutility.SpeechError implements SpeechError {

    public DidiSpeechError(int code) {
        super(code);
    }

    public DidiSpeechError(int code, String description) {
        super(code, description);
    }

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
