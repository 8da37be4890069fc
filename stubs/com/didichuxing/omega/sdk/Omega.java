// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
// Events are completed with the global attributes and the user callbacks and written to the log
// (tag "Omega"); no collection server is reached.
package com.didichuxing.omega.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didichuxing.omega.sdk.analysis.OMGUserStateSetting;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.backend.ActivityLifecycleRegister;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaConfigurator;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Omega {

    /** Hears the device's advertising id once it is known. */
    public interface OaidObserver {
        void onOaid(String oaid);
    }

    private static final String TAG = "Omega";
    private static final Map<String, Object> sGlobalAttrs = new ConcurrentHashMap<>();
    private static final List<OaidObserver> sOaidObservers = new CopyOnWriteArrayList<>();
    private static volatile String sOmegaId = "";
    private static volatile String sAppName;
    private static volatile String sChannel;
    private static volatile String sUploadHost;
    private static volatile boolean sDebug;
    private static volatile boolean sFullUiTracker;
    private static volatile OMGUserStateSetting.OMGUserState sUserState;
    private static volatile OmegaConfig.IGetPhone sGetPhone;
    private static volatile OmegaConfig.IGetUid sGetUid;
    private static volatile OmegaConfig.IGetCityId sGetCityId;
    public static volatile OmegaConfigurator.ToggleService toggleService;
    public static volatile long timeOffset;
    public static volatile boolean locationInBackground = true;

    private Omega() {
    }

    /** Hooks the activity callbacks and loads (or creates) this install's omega id. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            ActivityLifecycleRegister.register((Application) app);
        }
        SharedPreferences sp = app.getSharedPreferences("omega_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("omega_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("omega_id", id).apply();
        }
        sOmegaId = id;
    }

    public static String getOmegaId() {
        return sOmegaId;
    }

    /** No advertising-id provider runs here, so this is empty and observers are never told. */
    public static String getOAID() {
        return "";
    }

    public static void addOaidObserver(OaidObserver observer) {
        sOaidObservers.add(observer);
    }

    public static void setAppName(String name) { sAppName = name; }
    public static void setChannel(String channel) { sChannel = channel; }
    public static void setUploadHost(String host) { sUploadHost = host; }
    public static void setDebugModel(boolean debug) { sDebug = debug; }
    public static void switchFullUIAutoTracker(boolean on) { sFullUiTracker = on; }
    public static void setUserState(OMGUserStateSetting.OMGUserState state) { sUserState = state; }
    public static void setGetPhone(OmegaConfig.IGetPhone getter) { sGetPhone = getter; }
    public static void setGetUid(OmegaConfig.IGetUid getter) { sGetUid = getter; }
    public static void setGetCityId(OmegaConfig.IGetCityId getter) { sGetCityId = getter; }

    public static void putGlobalAttr(String key, Object value) {
        if (key != null && value != null) {
            sGlobalAttrs.put(key, value);
        }
    }

    public static Event newEvent(String eventId) {
        return new Event(eventId);
    }

    public static OmegaWebViewClient newOmegaWebViewClient() {
        return new OmegaWebViewClient();
    }

    /**
     * Lets the page's script track events through Omega ("Omega.trackEvent(id, label)"). The page
     * keeps the web view client that the app gave it.
     */
    public static void attachOmegaJS(WebView webView, WebViewClient client) {
        if (webView != null) {
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void trackEvent(String eventId, String label) {
                    Omega.trackEvent(eventId, label);
                }
            }, "Omega");
        }
    }

    public static void trackEvent(String eventId) {
        trackEvent(new Event(eventId));
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Event e = new Event(eventId);
        e.putAllAttrs(attrs);
        trackEvent(e);
    }

    public static void trackEvent(String eventId, String label) {
        trackEvent(eventId, label, null);
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        Event e = new Event(eventId, label);
        e.putAllAttrs(attrs);
        trackEvent(e);
    }

    public static void trackEvent(Event event) {
        if (event == null) {
            return;
        }
        Map<String, Object> attrs = event.getAllAttrs();
        for (Map.Entry<String, Object> g : sGlobalAttrs.entrySet()) {
            if (!attrs.containsKey(g.getKey())) {
                attrs.put(g.getKey(), g.getValue());
            }
        }
        try {
            if (sGetUid != null) attrs.put("pub_uid", sGetUid.getDidiPassengerUid());
            if (sGetCityId != null) attrs.put("pub_city_id", sGetCityId.getCityId());
        } catch (RuntimeException ignored) {
        }
        attrs.put("pub_omega_id", sOmegaId);
        attrs.put("pub_time", System.currentTimeMillis() + timeOffset);
        Log.i(TAG, event.toString());
    }

    public static void trackError(String product, Throwable t) {
        trackError(product, t == null ? "" : t.getClass().getName(), t == null ? "" : t.getMessage(),
                Log.getStackTraceString(t), null);
    }

    public static void trackError(String product, String name, String msg, String trace, Map<String, ?> attrs) {
        Event e = new Event("omg_error", product);
        e.putAttr("error_name", name);
        e.putAttr("error_msg", msg);
        e.putAttr("error_trace", trace);
        e.putAllAttrs(attrs);
        trackEvent(e);
    }
}
