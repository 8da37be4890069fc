/* Stand-in for the maker's error/event monitoring SDK (outside code): keeps each app id's config and
 * writes every tracked event or error to the log, tagged with the app id and its config. */
package com.didi.raven;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RavenSdk {
    private static final String TAG = "Raven";
    private static RavenSdk instance;
    private final Map<String, Map<String, String>> configs = new HashMap<>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RavenSdk();
        }
    }

    public static synchronized boolean isInit() {
        return instance != null;
    }

    /** The SDK; made on first use when nobody called init. */
    public static synchronized RavenSdk getInstance() {
        if (instance == null) {
            instance = new RavenSdk();
        }
        return instance;
    }

    public synchronized void setConfig(String appId, Map<String, String> config) {
        configs.put(appId, config == null ? new HashMap<String, String>() : new HashMap<>(config));
    }

    public synchronized void trackEvent(String appId, String event, Map<String, ?> attrs) {
        Log.i(TAG, appId + " event " + event + " " + attrs + " " + configs.get(appId));
    }

    public synchronized void trackError(String appId, String name, String key, String value) {
        Log.w(TAG, appId + " error " + name + " " + key + "=" + value + " " + configs.get(appId));
    }
}
