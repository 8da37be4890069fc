// Stand-in for fbjni's HybridData (com.facebook.fbjni:fbjni is not served): the Java half of an
// object whose other half lives in native code. Without the native library it only tracks whether
// the native half has been released.
package com.facebook.jni;

public class HybridData {
    private volatile boolean valid = true;

    public HybridData() {
    }

    /** Releases the native half; later calls do nothing. */
    public synchronized void resetNative() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }
}
