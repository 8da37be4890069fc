/*
 * Sends three fixed event names to OmegaSDK through one process-wide instance. The instance is
 * created only when getInstance is first called.
 */
package com.didi.speechmic.util;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public class SpeechOmegaUtil {

    public static final SpeechOmegaUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes this nested class only on first access, and class initialization is
     * thread-safe, so exactly one instance is built without locking.
     */
    private static class Holder {
        private static final SpeechOmegaUtil INSTANCE = new SpeechOmegaUtil();
    }

    public void trackAsrInit() {
        OmegaSDK.trackEvent("event_asr_init");
    }

    public void trackSwInit() {
        OmegaSDK.trackEvent("event_sw_init");
    }

    public void trackWakeupSuccess() {
        OmegaSDK.trackEvent("event_wakeup_success", new HashMap<String, Object>());
    }
}
