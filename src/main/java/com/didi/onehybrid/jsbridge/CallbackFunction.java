package com.didi.onehybrid.jsbridge;

/** Answers a page's bridge call; each argument goes to the page's callback. */
public interface CallbackFunction {
    void call(Object... data);

    default void onCallBack(Object... data) {
        call(data);
    }
}
