/* Stand-in for the on-device speech engine SDK (outside code): asset names of its model files. */
package com.didi.speechsynthesizer.config;

public class SpeechConstants {
    public static final String TTS_SPEECH_MODLE = "tts/speech_chn_didi";
    public static final String TTS_TEXT_MODLE = "tts/text_hts_didi.dat";
}
