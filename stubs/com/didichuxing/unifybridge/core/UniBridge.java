// Stand-in for the maker's UniBridge SDK (not served). It keeps the registry of native methods
// that script containers call by name; the real SDK also brings its own method set, which is not
// here, so only methods registered by the app are found.
package com.didichuxing.unifybridge.core;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UniBridge {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_FOUND = -404;
    public static final int CODE_BAD_PARAMS = -400;
    public static final int CODE_FAILED = -500;

    private static volatile Application application;
    private static volatile InitParam initParam;
    private static final Map<String, UniBridgeMethod> METHODS = new ConcurrentHashMap<>();

    private UniBridge() {
    }

    public static synchronized void init(Application app, InitParam param) {
        application = app;
        initParam = param;
    }

    public static boolean isInit() {
        return application != null;
    }

    public static Application getApplication() {
        return application;
    }

    public static InitParam getInitParam() {
        return initParam;
    }

    public static void register(String name, UniBridgeMethod method) {
        METHODS.put(name, method);
    }

    public static void unregister(String name) {
        METHODS.remove(name);
    }

    public static UniBridgeMethod find(String name) {
        return name == null ? null : METHODS.get(name);
    }

    /** Names of the registered methods, sorted. */
    public static JSONArray methodNames() {
        JSONArray names = new JSONArray();
        java.util.List<String> list = new java.util.ArrayList<>(METHODS.keySet());
        java.util.Collections.sort(list);
        for (String n : list) {
            names.put(n);
        }
        return names;
    }

    /** The answer sent when a call fails before reaching a method: {code, msg}. */
    public static JSONObject error(int code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
        } catch (Exception ignored) {
        }
        return o;
    }
}
