// Stand-in for the speech SDK's main-thread poster.
package com.weltetor.didispeech.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThreadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
