// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
// Toggles are fetched from the host set with B(host) (a GET answering {"toggles": {name: {"allow":..,
// "log_rate":.., "test_key":.., "params": {..}}}}), kept in files/apollo_toggles.json and read back
// by p(context) at start. Names used by callers in another form: n/mb/mp = getToggle(name),
// o = getToggle(name, default), c = refresh, a/r = add/remove cache listener, b/s = add/remove state listener.
package com.didichuxing.apollo.sdk;

import android.content.Context;

import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Apollo {

    private static volatile String sHost;
    private static volatile Context sContext;
    private static volatile boolean sCacheLoaded;
    private static final Map<String, IToggle> sToggles = new ConcurrentHashMap<>();
    private static final List<OnCacheLoadedListener> sCacheListeners = new CopyOnWriteArrayList<>();
    private static final List<OnToggleStateChangeListener> sStateListeners = new CopyOnWriteArrayList<>();

    private Apollo() {
    }

    /** Sets the toggle server. */
    public static void B(String host) {
        sHost = host;
    }

    /** Loads the stored toggles and tells the cache listeners. */
    public static void p(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            File file = cacheFile();
            if (file.exists()) {
                apply(new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
        sCacheLoaded = true;
        for (OnCacheLoadedListener l : sCacheListeners) {
            l.onCacheAlreadyLoaded();
        }
    }

    public static IToggle getToggle(String name) {
        IToggle t = name == null ? null : sToggles.get(name);
        return t != null ? t : new EmptyToggle(name);
    }

    /** A toggle the server doesn't know is on when defaultAllow is. */
    public static IToggle getToggle(String name, boolean defaultAllow) {
        IToggle t = name == null ? null : sToggles.get(name);
        if (t != null) {
            return t;
        }
        return defaultAllow ? new Toggle(name, true, 0, new EmptyExperiment()) : new EmptyToggle(name);
    }

    public static IToggle n(String name) { return getToggle(name); }
    public static IToggle mb(String name) { return getToggle(name); }
    public static IToggle mp(String name) { return getToggle(name); }
    public static IToggle o(String name, boolean defaultAllow) { return getToggle(name, defaultAllow); }

    /** Fetches the toggles from the host in the background; state listeners hear of a change. */
    public static void refresh() {
        final String host = sHost;
        if (host == null || host.isEmpty()) {
            return;
        }
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(host).openConnection();
                c.setConnectTimeout(10_000);
                c.setReadTimeout(10_000);
                if (c.getResponseCode() != 200) {
                    return;
                }
                String body = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
                apply(body);
                if (sContext != null) {
                    try (FileOutputStream out = new FileOutputStream(cacheFile())) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                for (OnToggleStateChangeListener l : sStateListeners) {
                    l.onStateChanged();
                }
            } catch (Exception ignored) {
            }
        }, "apollo-refresh");
        t.setDaemon(true);
        t.start();
    }

    public static void c() {
        refresh();
    }

    public static void addCacheLoadedListener(OnCacheLoadedListener listener) {
        sCacheListeners.add(listener);
        if (sCacheLoaded) {
            listener.onCacheAlreadyLoaded();
        }
    }

    public static void a(OnCacheLoadedListener listener) { addCacheLoadedListener(listener); }

    public static void r(OnCacheLoadedListener listener) {
        sCacheListeners.remove(listener);
    }

    public static void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        sStateListeners.add(listener);
    }

    public static void b(OnToggleStateChangeListener listener) { addToggleStateChangeListener(listener); }

    public static void s(OnToggleStateChangeListener listener) {
        sStateListeners.remove(listener);
    }

    private static File cacheFile() {
        return new File(sContext.getFilesDir(), "apollo_toggles.json");
    }

    private static void apply(String json) throws Exception {
        JSONObject toggles = new JSONObject(json).optJSONObject("toggles");
        if (toggles == null) {
            return;
        }
        Map<String, IToggle> fresh = new ConcurrentHashMap<>();
        for (Iterator<String> it = toggles.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject o = toggles.optJSONObject(name);
            if (o != null) {
                fresh.put(name, Toggle.fromJson(name, o));
            }
        }
        sToggles.clear();
        sToggles.putAll(fresh);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
