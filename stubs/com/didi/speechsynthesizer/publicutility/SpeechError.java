/* Stand-in for the on-device speech engine SDK (outside code): an engine error. */
package com.didi.speechsynthesizer.publicutility;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code) {
        this(code, null);
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
