// Stand-in for the speech SDK's native DNN voice-activity detector, which cannot load here: init
// reports failure (-1), so callers take their "vad init error" path; the other calls do nothing.
package com.weltetor.didispeech.jni;

public class DnnJni {
    public static final int NOT_AVAILABLE = -1;

    public int init(String config) {
        return NOT_AVAILABLE;
    }

    public int getFrameSize(String modelFile) {
        return 0;
    }

    public int getFrameSize(int bufferSize) {
        return 0;
    }

    public int sendData(byte[] data, int length) {
        return NOT_AVAILABLE;
    }

    public int getData(byte[] out, int size) {
        return NOT_AVAILABLE;
    }

    public int getVadData(byte[] out, int size) {
        return NOT_AVAILABLE;
    }

    public int getVadStatus() {
        return NOT_AVAILABLE;
    }

    public int getVadState() {
        return NOT_AVAILABLE;
    }

    public void reset() {
    }

    public void release() {
    }
}
