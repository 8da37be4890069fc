package com.didi.nb_camera.utils;

import android.util.Log;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.callback.OnHandleError;
import com.didi.nb_camera.base.callback.SafeRunnable;

/**
 * Runs camera work that may throw, handing any failure to a handler or to the log.
 */
public class SafeUtils {

    private static int unknownErrorCount = 0;

    /**
     * Failures are logged and reported as unknown camera errors.
     */
    public static void runSafely(SafeRunnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            Log.e(NBCamera.TAG, "runSafely", t);
            NBCamera.reportUnknownError(getErrorMessage(t));
        }
    }

    public static void runSafely(SafeRunnable runnable, OnHandleError onError) {
        runWithErrorHandler(runnable, onError);
    }

    public static void runWithErrorHandler(SafeRunnable runnable, OnHandleError onError) {
        try {
            runnable.run();
        } catch (Throwable t) {
            if (onError != null) {
                onError.handle(t);
            }
        }
    }

    public static void runCatching(SafeRunnable runnable, OnHandleError onError) {
        runWithErrorHandler(runnable, onError);
    }

    /**
     * Failures are only logged.
     */
    public static void runQuietly(SafeRunnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            Log.w(NBCamera.TAG, "runQuietly", t);
        }
    }

    public static synchronized void onUnknownError() {
        unknownErrorCount++;
    }

    public static synchronized int getUnknownErrorCount() {
        return unknownErrorCount;
    }

    /**
     * The message of the innermost cause, or its class name when it has none.
     */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        Throwable root = throwable;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        String message = root.getMessage();
        return message != null ? message : root.getClass().getName();
    }
}
