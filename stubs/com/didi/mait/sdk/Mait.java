/* Stand-in for the bundle SDK (outside code) that installs and loads the Hummer page bundles.
 * p() installs the bundle that ships in the app's assets (<dir>/config.json with one folder per
 * module), or a newer one downloaded before, into the bundle dir and reports the local result;
 * loading reads the installed files. The SDK's update server is the maker's: an update check (x)
 * asks the app's Hummer host (Env.getHummerRoot() + "config.json") for the bundle config it offers;
 * p() in mode 0 downloads the offered modules (zip archives of a module's files, by url and md5)
 * into the bundle dir and reports the remote result; the update is in use from the next start, or
 * at once when a() applies it. */
package com.didi.mait.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.common.Callback;
import com.didi.mait.sdk.installer.InstallCallback;
import com.didi.mait.sdk.installer.download.DownloadManager;
import com.didi.mait.sdk.installer.download.DownloadTask;
import com.didi.mait.sdk.loader.Loader;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.FilesUtil;
import com.didi.mait.sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
    /** By app: the config that the last update check offered, and the update downloaded since. */
    private static final Map<String, BundleConfig> OFFERED = new ConcurrentHashMap<>();
    private static final Map<String, BundleConfig> DOWNLOADED = new ConcurrentHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Mode 0 installs the update that the last check offered; other modes install the bundle in
     * assets/<assetDir> (or the newer update downloaded before) and report the local result.
     */
    public static void p(Application application, String appId, String version, String assetDir, ExtConfig extConfig) {
        sContext = application;
        ENVS.put(appId, extConfig.env);
        if (extConfig.mode == 0) {
            installOffered(application, appId, extConfig);
            return;
        }
        BundleConfig config = null;
        if (extConfig.skipLocal == null || !extConfig.skipLocal.get()) {
            config = installFromAssets(application, appId, assetDir, extConfig.env);
        }
        BundleConfig downloaded = readConfig(new File(BundleUtil.getBundleDir(application, appId, extConfig.env), "update.json"));
        if (downloaded != null && BundleUtil.b(downloaded.version, config == null ? null : config.version) > 0) {
            config = downloaded;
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

    /** Downloads the offered modules, unpacks each into <bundle dir>/<module>/<version> and keeps the config as update.json. */
    private static void installOffered(Context context, String appId, ExtConfig extConfig) {
        BundleConfig offered = OFFERED.get(appId);
        if (offered == null) {
            return;
        }
        String bundleDir = BundleUtil.getBundleDir(context, appId, extConfig.env);
        List<DownloadTask> tasks = new ArrayList<>();
        for (BundleConfig.Module module : offered.modules) {
            tasks.add(new DownloadTask(tasks.size() + 1, module.md5, module.url, archive(bundleDir, module).getPath()));
        }
        Callback<Boolean> done = ok -> {
            int code = -1;
            try {
                if (ok) {
                    for (BundleConfig.Module module : offered.modules) {
                        unzip(archive(bundleDir, module), new File(bundleDir + "/" + module.moduleName + "/" + module.version));
                    }
                    try (OutputStream out = new FileOutputStream(new File(bundleDir, "update.json"))) {
                        out.write(new Gson().toJson(offered).getBytes(StandardCharsets.UTF_8));
                    }
                    DOWNLOADED.put(appId, offered);
                    code = 0;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "update " + offered.version + " not installed: " + e);
            }
            if (extConfig.installCallback != null) {
                extConfig.installCallback.onRemoteInstallResult(code, offered);
            }
        };
        if (tasks.isEmpty()) {
            done.onResult(true);
        } else {
            DownloadManager.getInstance().download(appId + "@" + offered.version, tasks, done);
        }
    }

    private static File archive(String bundleDir, BundleConfig.Module module) {
        return new File(bundleDir, module.moduleName + "_" + module.version + ".zip");
    }

    private static void unzip(File zip, File target) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        FilesUtil.deleteFile(zip.getPath());
    }

    private static BundleConfig readConfig(File file) {
        String json = FilesUtil.readFile(file.getPath());
        return json == null ? null : new Gson().fromJson(json, BundleConfig.class);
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

    /** Asks the app's Hummer host for the bundle config it offers; null when it offers none. */
    public static void x(String appId, String version, int env, int type, Callback<BundleConfig> callback) {
        Request request = new Request.Builder().url(com.didiglobal.express.driver.env.Env.getHummerRoot() + "config.json?appId=" + appId + "&version=" + version).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "update check failed: " + e);
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                BundleConfig config = null;
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null) {
                        config = new Gson().fromJson(r.body().string(), BundleConfig.class);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "update check failed: " + e);
                }
                if (config != null) {
                    OFFERED.put(appId, config);
                }
                callback.onResult(config);
            }
        });
    }

    /** The installed version of the app's bundle, or null. */
    public static AppInfo g(String appId) {
        BundleConfig config = INSTALLED.get(appId);
        return config == null ? null : new AppInfo(appId, config.version);
    }

    /** The installed version of the app's bundle; its version is null while none is installed. */
    public static void c(String appId, Callback<AppInfo> callback) {
        AppInfo info = g(appId);
        callback.onResult(info != null ? info : new AppInfo(appId, null));
    }

    /** Puts the downloaded update in use and answers the installed version. */
    public static void a(String appId, Callback<AppInfo> callback) {
        BundleConfig downloaded = DOWNLOADED.remove(appId);
        if (downloaded != null) {
            INSTALLED.put(appId, downloaded);
        }
        c(appId, callback);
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
