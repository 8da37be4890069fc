package com.didi.safety.onesdk;

/**
 * Receives the outcome of one capture flow.
 */
public interface OneSdkCallback {
    void onResult(CollectResult result);
}
