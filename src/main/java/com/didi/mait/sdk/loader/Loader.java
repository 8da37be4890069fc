/*
 * Resolves a bundle URL to a file under the local bundle directory and reports a BundleResult or
 * an exception to an OnLoadListener on the main thread. loadAsync checks url and config on the
 * caller's thread, then runs startLoad, and through it doLoad, on a single-thread executor, so
 * loads run one at a time in submission order. doLoad takes the module name from the URI host and
 * looks it up in the BundleConfig. It builds the file path from bundle dir, module name, module
 * version and URI path, and optionally reads the file.
 */
package com.didi.mait.sdk.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.mait.sdk.utils.FilesUtil;
import com.didi.mait.sdk.utils.LogUtil;
import com.didi.mait.sdk.utils.SafeThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Loader {

    public static final String TAG = "Loader";

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void notifyFailure(OnLoadListener listener, Exception e) {
        if (listener != null) {
            // On the main thread the failure reaches the listener synchronously, e.g. an empty url
            // passed to loadAsync from the main thread; from any other thread it is posted.
            if (isMainThread()) {
                listener.onLoadFailed(e);
            } else {
                mainHandler.post(() -> deliverFailure(listener, e));
            }
        }
    }

    public static void notifyResult(OnLoadListener listener, BundleResult bundleResult) {
        if (listener != null) {
            // Always posted, even from the main thread, so a result never arrives inside the
            // caller's own call stack.
            mainHandler.post(() -> deliverResult(listener, bundleResult));
        }
    }

    public static void deliverResult(final OnLoadListener listener, final BundleResult result) {
        listener.a(result);
    }

    public static void deliverFailure(final OnLoadListener listener, final Exception e) {
        listener.onLoadFailed(e);
    }

    public static void doLoad(Context context, String appId, String url, BundleConfig bundleConfig, boolean skipContent, @Mait.Env int env, OnLoadListener listener) {
        // 0. assets://resources/home/plugin-com.sdk.mine.demo.die
        // 1. home
        // 2. /plugin-com.sdk.mine.demo.die
        Uri uri = BundleUtil.parseUri(url);
        String module = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(module)) {
            notifyFailure(listener, new RuntimeException("load bundle failed: host is empty"));
            return;
        }
        BundleConfig.Module searchModule = BundleUtil.searchModule(bundleConfig, module);
        LogUtil.d(TAG, "doLoad, searchModule: " + module + " -> " + searchModule);
        if (searchModule == null) {
            notifyFailure(listener, new RuntimeException("load bundle failed: module is not exist"));
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            // "/index" has no extension and becomes "/index.js"; "/app.css" keeps its own; "/dir/"
            // ends with a slash and stays as is.
            if (!path.endsWith("/") && TextUtils.isEmpty(MimeTypeMap.getFileExtensionFromUrl(path))) {
                path += ".js";
            }
        }
        BundleResult bundleResult = new BundleResult();
        // E.g. module "home" at version "3" with path "/index.js" gives <bundle
        // dir>/home/3/index.js; an empty path stops at the version directory.
        path = BundleUtil.getBundleDir(context, appId, env) + "/" + searchModule.moduleName + "/" + searchModule.version + path;
        bundleResult.jsFilePath = path;
        // This is the whole config's version; the module's own version appears only in the path.
        bundleResult.jsVersion = bundleConfig.version;
        bundleResult.module = searchModule;
        bundleResult.appId = appId;
        if (!skipContent) {
            // With skipContent true the file is not read and only the path is reported.
            bundleResult.jsContent = FilesUtil.readFile(path);
        }
        LogUtil.d(TAG, "doLoad, success result: " + bundleResult);
        notifyResult(listener, bundleResult);
    }

    /**
     * 将url拆分，加载 bundle
     *
     * @param url 示例：assets://resources/home/plugin-com.sdk.mine.demo.die
     */
    public static void startLoad(final String url, final Context context, final String appId, final BundleConfig bundleConfig, final boolean skipContent, @Mait.Env final int env, final OnLoadListener listener) {
        LogUtil.d(TAG, "load start, url = " + url);
        doLoad(context, appId, url, bundleConfig, skipContent, env, listener);
    }

    public static void loadAsync(final Context context, final String appId, final String url, final BundleConfig bundleConfig, final boolean skipContent, @Mait.Env int env, final OnLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            notifyFailure(listener, new RuntimeException("load bundle failed: url is empty"));
            return;
        }
        if (bundleConfig == null) {
            notifyFailure(listener, new RuntimeException("load bundle failed: BundleConfig is not exist"));
            return;
        }
        // Checks failing above are reported before any work is queued; everything after runs on
        // executor, so doLoad's results and failures are posted to mainHandler.
        SafeThread.execute(executor, () -> startLoad(url, context, appId, bundleConfig, skipContent, env, listener));
    }

}
