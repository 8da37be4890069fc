package com.weltetor.didispeech.client;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice assistant's analytics: one event per result of its set-up and checks (a code, what
 * happened, and detail).
 */
public class OmegaUtils {

    public static final String EVENT = "speech_assistant_event";

    public static void trackEvent(int code, String what, String detail) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("what", what);
        params.put("detail", detail);
        Omega.trackEvent(EVENT, params);
    }
}
