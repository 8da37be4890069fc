/* Stand-in for the bundle SDK (outside code): runs work on an executor; a throw is logged, not fatal. */
package com.didi.mait.sdk.utils;

import java.util.concurrent.ExecutorService;

public class SafeThread {
    public static void execute(ExecutorService executor, Runnable runnable) {
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                LogUtil.e("SafeThread", String.valueOf(t));
            }
        });
    }
}
