package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;

/**
 * Process-wide settings of the SDK.
 */
public class Config {

    public enum LocateMode {
        /** GPS, Wi-Fi and cell. */
        HIGH_ACCURATE,
        /** Wi-Fi and cell only. */
        SAVE_POWER,
        /** GPS only. */
        GPS_ONLY
    }

    public enum LocatePermissonStrategy {
        /** Ask for nothing, locate only with what is granted. */
        NO_PROMPT,
        /** Ask for permission when it is missing. */
        PROMPT
    }

    public static final boolean APOLLO_ALLOW_USE_NLP_UNION_LOC = Apollo.getToggle("locsdk_allow_nlp_union_loc").allow();

    public static volatile LocateMode locateMode = LocateMode.HIGH_ACCURATE;
    public static volatile LocatePermissonStrategy permissionStrategy = LocatePermissonStrategy.NO_PROMPT;
    public static volatile long sLocListenMinInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    public static volatile boolean backgroundEnabled = true;
    public static volatile boolean useFlp = false;
    public static volatile boolean statEnabled = true;

    public static LocateMode getLocateMode() {
        return locateMode;
    }

    public static void setLocateMode(LocateMode mode) {
        locateMode = mode == null ? LocateMode.HIGH_ACCURATE : mode;
    }

    /**
     * The GPS setting for the current mode: {use gps, use flp, min interval ms}.
     */
    public static long[] getCurrentSetting() {
        return new long[]{locateMode == LocateMode.SAVE_POWER ? 0 : 1, useFlp ? 1 : 0, sLocListenMinInterval};
    }

    public static boolean isStatEnabled() {
        return statEnabled;
    }
}
