package com.didichuxing.dfbasesdk.utils;

/**
 * Checks of conditions the SDK relies on; a failure throws with the given message.
 */
public class CheckUtils {
    public static void checkTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void assertTrue(boolean condition, String message) {
        checkTrue(condition, message);
    }
}
