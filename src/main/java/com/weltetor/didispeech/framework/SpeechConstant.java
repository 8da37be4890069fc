/*
 * Native library names and the 32000-byte ring-buffer length, which is one second of the 16 kHz
 * 16-bit mono audio that MicrophoneInputStream records.
 */
package com.weltetor.didispeech.framework;

public interface SpeechConstant {
    
    String localNativeName = "DDLocalOfflineAsr";
    String localNativeDNN  = "DDLocalDnnVAD";
    String localNativeALG  = "DDLocalALG";
    String localNativeWAKE  = "DDLocalWAKE";
    String localNativeCom  = "DDLocalCompression";
    String localCShared = "c++_shared";
    //32 * 1000
    int cycleBufferLength = 32000;
}
