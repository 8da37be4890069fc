// Stand-in for the speech SDK's test switch: test mode (audio fed from outside instead of the
// microphone) is off unless a test turns it on.
package com.weltetor.didispeech.framework.test;

public class TestConfig {
    private static volatile boolean testMode;

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean a() {
        return testMode;
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }
}
