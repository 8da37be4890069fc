/* Stand-in for the on-device inference SDK's main-thread poster (outside code). */
package com.didi.aoe.biz.common.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }
}
