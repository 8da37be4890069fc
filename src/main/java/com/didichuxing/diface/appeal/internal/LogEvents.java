/*
 * Static relay from appeal code to a single settable ILogInterface. Every log method ends in
 * logEventMaps, which forwards the event name and maps only while a logger is set. logOpen and
 * logClose mark the start and end of a session with codes "1000" and "1001". logClose also clears
 * the logger, so setLogger must be called again before the next session logs anything.
 */
package com.didichuxing.diface.appeal.internal;

import com.didichuxing.diface.appeal.ILogInterface;

import java.util.HashMap;

public class LogEvents {

    static final String code62 = "62";
    static final String code63 = "63";
    static final String code64 = "64";
    static final String code65 = "65";
    static final String code66 = "66";
    static final String code67 = "67";
    static final String code68 = "68";
    private static ILogInterface logger;

    private static final String openCode = "1000";
    private static final String closeCode = "1001";

    public static void setLogger(ILogInterface log) {
        logger = log;
    }

    static void logOpen() {
        logEvent(openCode);
    }

    static void logClose() {
        logEvent(closeCode);
        logger = null;
    }

    public static void logEvent(String eventName) {
        logEventMaps(eventName, null, null);
    }

    /**
     * Wraps the numeric code in a map under the key "code"; the public map is sent as null.
     */
    public static void logEventCode(String eventName, int dfCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", dfCode);
        logEventMap(eventName, map);
    }

    public static void logEventMap(String eventName, HashMap<String, Object> map) {
        logEventMaps(eventName, map, null);
    }

    public static void logEventMaps(String eventName, HashMap<String, Object> map, HashMap<String, Object> publicMap) {
        // The static field is read once into a local, so the null check and the call use the same
        // reference even if logClose clears the field in between.
        ILogInterface logger = LogEvents.logger;
        if (logger != null) {
            logger.log(eventName, map, publicMap);
        }
    }
}
