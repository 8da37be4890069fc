/*
 * Holds process-wide tracing settings in static fields: three callbacks, a global attribute map, a
 * per-trace blacklist, a prefix string and a foreground flag. isBlackListed reads the blacklist,
 * and registerForegroundListener keeps sAppInForeground current by counting started activities.
 */
package com.didiglobal.lambo.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.lambo.OnAttrsFilterCallback;
import com.didiglobal.lambo.OnGlobalAttrsCallback;
import com.didiglobal.lambo.OnOmegaUploadCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TraceConfig {
    public static OnAttrsFilterCallback sOnAttrsFilterCallback;
    public static OnGlobalAttrsCallback sOnGlobalAttrsCallback;
    public static OnOmegaUploadCallback sOnOmegaUploadCallback;

    /**
     * Written through putGlobalAttr. getGlobalAttrs returns a read-only view backed by this map,
     * so later puts show through that view.
     */
    public static final Map<String, Object> globalAttrs = new HashMap<>();

    /**
     * Maps a trace name to its blacklisted event names. While this is null, isBlackListed returns
     * false for everything.
     */
    public static Map<String, String[]> traceBlackConfig;

    /**
     * Set only by the lifecycle listener. It stays false until an activity starts after
     * registerForegroundListener runs.
     */
    public static boolean sAppInForeground;

    public static String sOmegaPrefix;

    public static Map<String, Object> getGlobalAttrs() {
        return Collections.unmodifiableMap(globalAttrs);
    }

    // An empty event list for a trace blocks every event of that trace.
    public static boolean isBlackListed(String traceName, String event) {
        // An empty or null event name is never blacklisted, whatever the config says.
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // A trace without a name uses the entry keyed "default_trace_name".
        if (TextUtils.isEmpty(traceName)) {
            traceName = "default_trace_name";
        }
        if (traceBlackConfig != null) {
            String[] events = traceBlackConfig.get(traceName);
            // A trace with no entry has no blacklisted events.
            if (events == null) {
                return false;
            }
            if (events.length == 0) {
                return true;
            }
            // Matches case-insensitively: with {"login": ["Start"]}, event "start" on trace
            // "login" returns true and "stop" returns false.
            for (String whitelistEvent : events) {
                if (event.equalsIgnoreCase(whitelistEvent)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void putGlobalAttr(String key, Object value) {
        globalAttrs.put(key, value);
    }

    public static void registerForegroundListener(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities between onStart and onStop, and the app counts as foreground while
            // at least one is started. When switching activities the new one starts before the old
            // one stops, so the count never reaches zero and the flag stays true.
            private int startedCount = 0;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedCount++;
                // Only the step from zero to one sets the flag, and only the step back to zero
                // clears it.
                if (startedCount == 1) {
                    sAppInForeground = true;
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    sAppInForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }
}
