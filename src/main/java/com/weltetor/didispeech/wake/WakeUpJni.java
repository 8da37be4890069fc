package com.weltetor.didispeech.wake;

/**
 * JNI wrapper of the old wake-word engine (its native library is loaded at run time, not bundled):
 * f starts listening, e feeds 16-bit PCM and returns the index of a heard
 * wake word (above 0) or 0, d resets after a wake-up, c releases the engine.
 */
public final class WakeUpJni {

    private WakeUpJni() {
    }

    public static native int c();

    public static native int d();

    public static native int e(byte[] pcm, int length);

    public static native int f();
}
