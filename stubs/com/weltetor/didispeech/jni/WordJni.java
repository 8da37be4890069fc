// Stand-in for the speech SDK's native offline word recognizer, which cannot load here: init
// fails and nothing is recognized (empty text).
package com.weltetor.didispeech.jni;

public class WordJni {
    public static int init(String resPath) {
        return -1;
    }

    public static String recognize(byte[] pcm, int length, boolean isLast) {
        return "";
    }

    public static void reset() {
    }

    public static void release() {
    }
}
