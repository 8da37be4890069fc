package com.weltetor.speechdetect.vad;

/**
 * JNI wrapper of the energy-based voice-activity engine (its native library is loaded at run
 * time, not bundled). MfeUtil serialises the calls.
 */
public class vadJni {

    public native int getStatus();

    public native int reset();

    public native int feed(byte[] data, int length);

    public native int feedAudio(short[] data, int length);

    public native int getResult();

    public native int getVersion();

    public native int setParam(int key, int value);
}
