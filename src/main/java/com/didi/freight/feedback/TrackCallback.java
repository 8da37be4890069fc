/*
 * Host hook that records a tracking event with optional parameters.
 */
package com.didi.freight.feedback;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackCallback {

    void trackEvent(@NotNull String eventId, @Nullable HashMap<String, Object> params);

    final class DefaultImpls {
        // Kotlin 默认参数的桥接方法
        public static void trackEvent$default(TrackCallback callback, String eventId, HashMap params, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackEvent");
            }
            // Only mask bit 2 is checked, and it replaces params with null; eventId is always
            // passed as given, so mask 2 sends the event with no parameters.
            callback.trackEvent(eventId, (mask & 2) != 0 ? null : params);
        }
    }
}
