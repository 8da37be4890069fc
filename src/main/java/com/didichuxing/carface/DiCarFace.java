/*
 * Entry point of the face-capture flow. init copies the debug flag and environment strings from a
 * config into static fields, sets up shared context helpers and marks the SDK initialized.
 * startFace then checks its preconditions in order and either reports an error result to the
 * callback or hands the request to the shared flow manager. init must run before startFace, or the
 * callback receives code 111.
 */
package com.didichuxing.carface;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.DFAppConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 刷脸SDK
 */
public class DiCarFace {

    public static String sessionId = null;

    public static String getSessionId() {
        return sessionId;
    }

    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean debug = false;
    public static String debugEnv;
    public static String hostEnv;

    /**
     * 初始化，须在 startFace 之前调用
     */
    public synchronized static void init(DiCarFaceConfig param) {
        AppContextHolder.init(param.getContext());

        debug = param.isDebug();
        String env = param.getDebugEnv();
        // A null or empty debug env keeps any earlier value, while hostEnv is overwritten on every
        // init, even with null.
        if (!TextUtils.isEmpty(env)) {
            debugEnv = env;
        }
        hostEnv = param.getHostEnv();

        SystemUtil.init(param.getContext());
        initialized.set(true);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getDebugEnv() {
        return debugEnv;
    }

    public static String getHostEnv() {
        return hostEnv;
    }

    public static void setSessionId(String sessionId) {
        DiCarFace.sessionId = sessionId;
    }

    /**
     * 开始刷脸
     */
    public static void startFace(@NonNull DiCarFaceParameters param, @NonNull ICarFaceCallback callback) {
        // With no callback there is nowhere to report, so the call returns silently.
        if (callback == null) {
            return;
        }
        if (!initialized.get()) {
            callback.onResult(DiCarFaceResult.create(111));
            return;
        }
        if (param == null) {
            callback.onResult(DiCarFaceResult.create(101));
            return;
        }
        if (DFAppConfig.c() == null || DFAppConfig.c().b() == null) {
            callback.onResult(DiCarFaceResult.create(101));
            return;
        }
        DiCarFaceManage.getInstance().start(DFAppConfig.c().b(), param, callback);
    }

    public interface ICarFaceCallback {
        void onResult(DiCarFaceResult result);
    }

}
