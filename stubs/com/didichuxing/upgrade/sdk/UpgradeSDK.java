package com.didichuxing.upgrade.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.upgrade.common.ParamCombiner;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.UpLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app self-upgrade SDK. The setters store the app's providers in UpgradeConfig;
 * a check gathers the request parameters from them (ParamCombiner), but the maker's upgrade
 * service is not available here, so every check ends with "no update" and nothing is downloaded.
 */
public final class UpgradeSDK {

    private static final String TAG = "UpgradeSDK";
    private static final UpgradeSDK INSTANCE = new UpgradeSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingCheck;

    private UpgradeSDK() {
    }

    /** The single instance. */
    public static UpgradeSDK G() {
        return INSTANCE;
    }

    /** Root address of the upgrade service. */
    public UpgradeSDK Z(String host) {
        UpgradeConfig.host = host;
        return this;
    }

    /** Token provider. */
    public UpgradeSDK X(UpgradeConfig.IGetToken getter) {
        UpgradeConfig.iGetToken = getter;
        return this;
    }

    /** City id provider. */
    public UpgradeSDK T(UpgradeConfig.IGetCityId getter) {
        UpgradeConfig.iGetCityId = getter;
        return this;
    }

    /** App version provider. */
    public UpgradeSDK Q(UpgradeConfig.IGetAppVersion getter) {
        UpgradeConfig.iGetAppVersion = getter;
        return this;
    }

    /** Signed-in user id provider. */
    public UpgradeSDK f0(UpgradeConfig.IGetUid getter) {
        UpgradeConfig.iGetUid = getter;
        return this;
    }

    /** Whether the download shows a progress notification. */
    public UpgradeSDK a0(boolean showNotification) {
        UpgradeConfig.showNotification = showNotification;
        return this;
    }

    /** Texts and icon of the download notification. */
    public UpgradeSDK d0(UpgradeConfig.IGetNotifyParams params) {
        UpgradeConfig.iGetNotifyParams = params;
        return this;
    }

    /** Checks for an update after delayMs; a newer call replaces a pending one. */
    public synchronized void b(final Context context, long delayMs) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        pendingCheck = new Runnable() {
            @Override
            public void run() {
                synchronized (UpgradeSDK.this) {
                    pendingCheck = null;
                }
                check(app);
            }
        };
        handler.postDelayed(pendingCheck, Math.max(0L, delayMs));
    }

    /** Checks for an update now. */
    public void c(Context context, boolean immediately) {
        if (context == null) {
            return;
        }
        check(context);
    }

    /** Drops a pending check. */
    public synchronized void M() {
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    private void check(Context context) {
        SystemUtil.init(context);
        Map<String, String> params = new HashMap<>();
        ParamCombiner combiner = new ParamCombiner();
        combiner.fillRequestParams(params);
        combiner.addDeviceParams(context, params);
        combiner.addAppParams(context, params);
        UpLogger.log(TAG, "upgrade service not available, no update; params=" + params);
    }
}
