package com.didichuxing.diface.gauze;

/**
 * Receives the code of one mask verification.
 */
public interface IDiFaceGauzeCallback {
    void onResult(int code);
}
