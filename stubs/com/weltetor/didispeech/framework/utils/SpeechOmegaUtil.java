// Stand-in for the speech SDK's analytics: each report becomes an Omega event (names prefixed
// "speech_") with its values. d() is the SDK's other name of getInstance().
package com.weltetor.didispeech.framework.utils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class SpeechOmegaUtil {

    private static final SpeechOmegaUtil INSTANCE = new SpeechOmegaUtil();

    public static SpeechOmegaUtil getInstance() {
        return INSTANCE;
    }

    public static SpeechOmegaUtil d() {
        return INSTANCE;
    }

    static void track(String event, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        Omega.trackEvent(event, params);
    }

    public void trackError(int code, String message) {
        track("speech_asr_error", "code", code, "msg", message);
    }

    /**
     * A resource download failed.
     */
    public void b(int code, int version, String info) {
        track("speech_res_download_fail", "code", code, "version", version, "info", info);
    }

    /**
     * A resource download succeeded.
     */
    public void c(int version) {
        track("speech_res_download_success", "version", version);
    }

    /**
     * A wake-up / voiceprint result and its audio.
     */
    public void h(String fileName, double similarity, String source, String uid, int bufferSize, String msg, String type) {
        track("speech_wakeup_result", "file", fileName, "similarity", similarity, "source", source, "uid", uid,
                "buffer_size", bufferSize, "msg", msg, "type", type);
    }

    /**
     * The streaming (WebSocket) recognition session's milestones.
     */
    public static class WsStreamTracker {

        public static void trackConnectStart(String appKey, String token, long startMs, int instanceId) {
            track("speech_ws_connect_start", "app_key", appKey, "elapsed", System.currentTimeMillis() - startMs, "instance", instanceId);
        }

        public static void trackConnected(String sessionId, long startMs, int instanceId) {
            track("speech_ws_connected", "session", sessionId, "elapsed", System.currentTimeMillis() - startMs, "instance", instanceId);
        }

        public static void trackReady(String sessionId, long startMs) {
            track("speech_ws_ready", "session", sessionId, "elapsed", System.currentTimeMillis() - startMs);
        }

        public static void trackTotalResult(String sessionId, String text, long startMs) {
            track("speech_ws_result", "session", sessionId, "length", text == null ? 0 : text.length(),
                    "elapsed", System.currentTimeMillis() - startMs);
        }

        public static void trackError(String sessionId, int code, String msg, String source, long startMs) {
            track("speech_ws_error", "session", sessionId, "code", code, "msg", msg, "source", source,
                    "elapsed", System.currentTimeMillis() - startMs);
        }

        public static void trackTimeout(String sessionId, String reason, long startMs) {
            track("speech_ws_timeout", "session", sessionId, "reason", reason, "elapsed", System.currentTimeMillis() - startMs);
        }

        public static void trackStop(String sessionId, long startMs, long audioBytes, long audioFrames) {
            track("speech_ws_stop", "session", sessionId, "bytes", audioBytes, "frames", audioFrames,
                    "elapsed", System.currentTimeMillis() - startMs);
        }

        public static void trackClosed(String sessionId, int code, boolean finishing, long startMs, int instanceId) {
            track("speech_ws_closed", "session", sessionId, "code", code, "finishing", finishing,
                    "elapsed", System.currentTimeMillis() - startMs, "instance", instanceId);
        }
    }
}
