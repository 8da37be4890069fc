/* Stand-in for the bundle SDK (outside code) that installs and loads the Hummer page bundles.
 * p() installs the bundle that ships in the app's assets (<dir>/config.json with one folder per
 * module) into the bundle dir and reports the local result; loading reads the installed files.
 * The SDK's update server is not available here: update checks (x) answer null. */
package com.didi.mait.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.common.Callback;
import com.didi.mait.sdk.installer.InstallCallback;
import com.didi.mait.sdk.loader.Loader;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Mait {
    public static final String TAG = "Mait";

    /** Environment of a bundle (release, test, ...). */
    public @interface Env {
    }

    public interface Tracker {
        void onEvent(String event, Map<String, Object> params);
    }

    public interface Switch {
        boolean get();
    }

    public static class ExtConfig {
        public int mode;
        public Switch skipLocal;
        public Tracker tracker;
        public InstallCallback installCallback;
        public int env;

        public static class Builder {
            private final ExtConfig config = new ExtConfig();

            /** Install mode. */
            public Builder q(int mode) {
                config.mode = mode;
                return this;
            }

            /** Whether the bundle in the assets is skipped. */
            public Builder l(Switch skipLocal) {
                config.skipLocal = skipLocal;
                return this;
            }

            public Builder n(Tracker tracker) {
                config.tracker = tracker;
                return this;
            }

            public Builder p(InstallCallback callback) {
                config.installCallback = callback;
                return this;
            }

            /** Environment. */
            public Builder m(int env) {
                config.env = env;
                return this;
            }

            /** Builds. */
            public ExtConfig j() {
                return config;
            }
        }
    }

    private static Context sContext;
    private static final Map<String, BundleConfig> INSTALLED = new ConcurrentHashMap<>();
    private static final Map<String, Integer> ENVS = new ConcurrentHashMap<>();

    /** Installs the bundle in assets/<assetDir> for the app and reports the local result. */
    public static void p(Application application, String appId, String version, String assetDir, ExtConfig extConfig) {
        sContext = application;
        ENVS.put(appId, extConfig.env);
        BundleConfig config = null;
        if (extConfig.skipLocal == null || !extConfig.skipLocal.get()) {
            config = installFromAssets(application, appId, assetDir, extConfig.env);
        }
        if (config != null) {
            INSTALLED.put(appId, config);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appVersion", version);
        params.put("bundleVersion", config == null ? null : config.version);
        if (extConfig.tracker != null) {
            extConfig.tracker.onEvent("mait_local_install", params);
        }
        if (extConfig.installCallback != null) {
            extConfig.installCallback.onLocalInstallResult(config == null ? -101 : 0, config);
        }
    }

    private static BundleConfig installFromAssets(Context context, String appId, String assetDir, int env) {
        AssetManager assets = context.getAssets();
        try {
            BundleConfig config = new Gson().fromJson(new String(read(assets.open(assetDir + "/config.json")), StandardCharsets.UTF_8), BundleConfig.class);
            String bundleDir = BundleUtil.getBundleDir(context, appId, env);
            for (BundleConfig.Module module : config.modules) {
                copy(assets, assetDir + "/" + module.moduleName, new File(bundleDir + "/" + module.moduleName + "/" + module.version));
            }
            return config;
        } catch (Exception e) {
            LogUtil.e(TAG, "no bundle in assets/" + assetDir + ": " + e);
            return null;
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws Exception {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(read(assets.open(path)));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Asks for a newer bundle config; none here. */
    public static void x(String appId, String version, int env, int type, Callback<BundleConfig> callback) {
        callback.onResult(null);
    }

    /** The installed version of the app's bundle, or null. */
    public static AppInfo g(String appId) {
        BundleConfig config = INSTALLED.get(appId);
        return config == null ? null : new AppInfo(appId, config.version);
    }

    public static void c(String appId, Callback<AppInfo> callback) {
        callback.onResult(g(appId));
    }

    /** Applies a downloaded update; with none pending the installed version is answered. */
    public static void a(String appId, Callback<AppInfo> callback) {
        callback.onResult(g(appId));
    }

    public static ModuleInfo k(String appId, String moduleId) {
        BundleConfig.Module module = BundleUtil.searchModule(INSTALLED.get(appId), moduleId);
        return module == null ? null : new ModuleInfo(module.moduleName, module.version);
    }

    /** Loads a page script ("module/path.js") of the installed bundle. */
    public static void q(String appId, String path, OnLoadListener listener) {
        Integer env = ENVS.get(appId);
        Loader.loadAsync(sContext, appId, path, INSTALLED.get(appId), false, env == null ? 0 : env, listener);
    }
}
