/* Stand-in for the bundle SDK (outside code): a result callback. */
package com.didi.mait.sdk.common;

public interface Callback<T> {
    void onResult(T result);
}
