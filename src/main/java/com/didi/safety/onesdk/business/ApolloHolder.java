/*
 * Turns the params of one Apollo toggle into typed switches and numbers for the capture SDK.
 * init() stores a snapshot of the params, each public getter builds its key, value() looks the key
 * up, and isOn() or getInt() convert the raw value. A missing key therefore reads as off or as the
 * getter's default. While the stored snapshot is empty, value() asks Apollo again on every lookup.
 */
package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.OneSdkParam;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The capture SDK's remote switches: the params of the Apollo toggle "{@value TOGGLE}" (key ->
 * 1/0, true/false or a number). A switch is off while the toggle is off or lacks the key.
 * init() takes a snapshot at the start of each flow, so a flow sees one set of switches.
 */
public final class ApolloHolder {
    public static final String TOGGLE = "safety_onesdk_config";

    /**
     * Empty until init() runs; volatile so that a map stored by init() on one thread is seen by
     * getters on another.
     */
    private static volatile Map<String, Object> sParams = Collections.emptyMap();

    private ApolloHolder() {
    }

    public static void init(OneSdkParam param) {
        sParams = snapshot();
    }

    /**
     * Empty when the toggle is missing, off or has no experiment, or when the experiment returns
     * no params; otherwise it is the experiment's param map itself.
     */
    private static Map<String, Object> snapshot() {
        IToggle toggle = Apollo.getToggle(TOGGLE);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> params = toggle.getExperiment().getAllParam();
        return params == null ? Collections.<String, Object>emptyMap() : params;
    }

    private static Object value(String key) {
        // The volatile field is read once, so the emptiness check and the get below use the same
        // map even if init() runs in between.
        Map<String, Object> params = sParams;
        // An empty snapshot means init() has not run or found the toggle off; a fresh read is
        // tried, and it may be empty too.
        if (params.isEmpty()) {
            params = snapshot();
        }
        return params.get(key);
    }

    static boolean isOn(String key) {
        Object v = value(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // A Number is on when its int part is non-zero: 2 is on, while 0.5 truncates to 0 and is
        // off.
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        // Any other value is judged by its text: only "1" and "true" in any case are on, so the
        // string "2" is off although the number 2 is on.
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    static int getInt(String key, int defaultValue) {
        Object v = value(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        // Numbers truncate (3.9 gives 3); text must parse exactly, so "7" gives 7, while " 7",
        // "abc" or a missing key give defaultValue.
        try {
            return v == null ? defaultValue : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Remote switch by number, e.g. "2" = bluetooth collection. */
    public static boolean isEnabled(String id) {
        // Looks up the id with the switch_ prefix, e.g. key switch_2.
        return isOn("switch_" + id);
    }

    /** Encrypted upload for a biz type (BIZ_TYPE name). */
    public static boolean isEncryptEnabled(String bizType) {
        return isOn("encrypt_" + bizType);
    }

    public static boolean isOcrEnabled(String bizType) {
        return isOn("ocr_" + bizType);
    }

    public static boolean isModelCleanEnabled(String bizType) {
        return isOn("model_clean_" + bizType);
    }

    public static int getCameraMode() {
        return getInt("camera_mode", 0);
    }

    /** Length of the finger video, in seconds. */
    public static int getFingerVideoSeconds() {
        return getInt("finger_video_seconds", 3);
    }

    public static int getTemperatureRgbStart() {
        return getInt("temperature_rgb_start", 0);
    }

    public static int getTemperatureRgbEnd() {
        return getInt("temperature_rgb_end", 0);
    }

    /** Wait for the silent security collection, in milliseconds. */
    public static int getSecCollectTimeout() {
        return getInt("sec_collect_timeout", 3000);
    }

    /** App ids allowed to switch biz code mid-session: the comma-separated "switchable_app_ids". */
    public static List<String> getSwitchableAppIds() {
        Object v = value("switchable_app_ids");
        List<String> ids = new ArrayList<>();
        if (v != null) {
            // Splits on commas, trims each piece and drops blanks: "a, b,,c " yields [a, b, c]. A
            // missing key yields an empty list, and each call builds a new list.
            for (String id : v.toString().split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    /**
     * Like every switch below, this is off unless the toggle allows and its key holds true, a
     * non-zero number, "1" or "true".
     */
    public static boolean isTwoSegmentRecord() {
        return isOn("two_segment_record");
    }

    public static boolean isSecCollectEnabled() {
        return isOn("sec_collect");
    }

    public static boolean useDetectDegree() {
        return isOn("detect_degree");
    }

    public static boolean isSensorCollectEnabled() {
        return isOn("sensor_collect");
    }

    public static boolean isRecordEnabled() {
        return isOn("record");
    }

    public static boolean isRecordCleanEnabled() {
        return isOn("record_clean");
    }

    public static boolean isVideoStatsEnabled() {
        return isOn("video_stats");
    }

    public static boolean isShortRealTimeVideo() {
        return isOn("short_real_time_video");
    }

    public static boolean isSecurityEventEnabled() {
        return isOn("security_event");
    }

    public static boolean isProcessCheckEnabled() {
        return isOn("process_check");
    }

    public static boolean isPreloadEnabled() {
        return isOn("preload");
    }

    public static boolean isModelCheckEnabled() {
        return isOn("model_check");
    }

    public static boolean isMemoryReportEnabled() {
        return isOn("memory_report");
    }

    public static boolean isGlobalFaceLogEnabled() {
        return isOn("global_face_log");
    }

    public static boolean isFingerVideoSupported() {
        return isOn("finger_video_supported");
    }

    public static boolean isFingerVideoEnabled() {
        return isOn("finger_video");
    }

    public static boolean isFaceCropEnabled() {
        return isOn("face_crop");
    }

    public static boolean isCameraInfoEnabled() {
        return isOn("camera_info");
    }

    public static boolean isAlbumCheckEnabled() {
        return isOn("album_check");
    }
}
