package com.didichuxing.dfbasesdk.utils;

/**
 * Checks of conditions the SDK relies on: a failed check is logged with the given message and the
 * caller goes on (each caller skips its work itself when the condition does not hold).
 */
public class CheckUtils {
    public static void checkTrue(boolean condition, String message) {
        if (!condition) {
            LogUtils.logException(new IllegalStateException(message));
        }
    }

    public static void assertTrue(boolean condition, String message) {
        checkTrue(condition, message);
    }
}
