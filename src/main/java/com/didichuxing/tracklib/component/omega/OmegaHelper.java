/*
 * Static helpers, each of which builds a fresh parameter map and sends one analytics event through
 * the imported SDK's trackEvent, with the event name taken from OMGEvent; the class keeps no state
 * of its own.
 */
package com.didichuxing.tracklib.component.omega;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracker's analytics events (names in OMGEvent).
 */
public class OmegaHelper {

    public static void trackHttpSuccess(String api) {
        Map<String, Object> params = new HashMap<>();
        params.put("api", api);
        Omega.trackEvent(OMGEvent.HTTP_SUCCESS, params);
    }

    /**
     * Sends the same event with no api key.
     */
    public static void trackHttpError(int errno, String err) {
        trackHttpError(errno, err, null);
    }

    public static void trackHttpError(int errno, String err, String api) {
        Map<String, Object> params = new HashMap<>();
        params.put("errno", errno);
        params.put("err", err);
        // When the api is unknown, the api key is left out entirely rather than sent with a null
        // value.
        if (api != null) {
            params.put("api", api);
        }
        Omega.trackEvent(OMGEvent.HTTP_ERROR, params);
    }

    public static void trackException(String where, Throwable e) {
        Map<String, Object> params = new HashMap<>();
        params.put("where", where);
        // String.valueOf yields the throwable's toString (class name and message), or "null" for a
        // null throwable; no stack trace is sent.
        params.put("msg", String.valueOf(e));
        Omega.trackEvent(OMGEvent.Exception, params);
    }

    public static void trackKopTime(long offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        Omega.trackEvent(OMGEvent.KOP_TIME, params);
    }

    public static void trackNativeModelPerformance(long averageMillis, long maxMillis) {
        Map<String, Object> params = new HashMap<>();
        params.put("avg", averageMillis);
        params.put("max", maxMillis);
        Omega.trackEvent(OMGEvent.TRACK_C_SENSOR_PERFORMANCE, params);
    }

    public static void trackRetryRequestResult(String api, int retryCount, boolean success, int errorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("api", api);
        params.put("retry_count", retryCount);
        // The flag is sent as 1 or 0 rather than as a boolean.
        params.put("success", success ? 1 : 0);
        params.put("code", errorCode);
        Omega.trackEvent(OMGEvent.TRACK_RETRY_REQUEST_RESULT_SW, params);
    }

    public static void trackSensorUnsupported(String info) {
        Map<String, Object> params = new HashMap<>();
        params.put("info", info);
        Omega.trackEvent(OMGEvent.SENSOR_UNSUPPORTED, params);
    }
}
