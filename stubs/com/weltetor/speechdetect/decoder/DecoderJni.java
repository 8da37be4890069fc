// Stand-in for the speech-detect SDK's native decoder, which cannot load here: it takes audio and
// detects nothing (empty result).
package com.weltetor.speechdetect.decoder;

public class DecoderJni {
    public static int pushData(byte[] data, int length, boolean last) {
        return -1;
    }

    public static String getDetectResult() {
        return "";
    }

    public static void reset() {
    }

    public static void stopDecode() {
    }

    public static void stopDecoder() {
    }

    public static void releaseDecoder() {
    }
}
