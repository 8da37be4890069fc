package com.didichuxing.upgrade.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.download.engine.load.FileProvider;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.upgrade.bean.DownloadEntity;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.common.ParamCombiner;
import com.didichuxing.upgrade.notify.NotificationHelper;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.UpLogger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app self-upgrade SDK. The setters store the app's providers in UpgradeConfig.
 * A check asks the host (GET, the ParamCombiner params plus token and app_version as query) and
 * reads its JSON answer into UpdateResponse. An answer without a package means no update. With
 * one, the full apk (patches need the maker's patcher) is downloaded through the download
 * engine's FileProvider (md5-named files, kept for the next check), with NotificationHelper's
 * progress notification when showNotification is on, checked against its MD5, and offered for
 * install by NotificationHelper's install notification. Checks and downloads run one at a time
 * on a background thread.
 */
public final class UpgradeSDK {

    private static final String TAG = "UpgradeSDK";
    private static final UpgradeSDK INSTANCE = new UpgradeSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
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

    private void check(final Context context) {
        SystemUtil.init(context);
        final Map<String, String> params = new HashMap<>();
        ParamCombiner combiner = new ParamCombiner();
        combiner.fillRequestParams(params);
        combiner.addDeviceParams(context, params);
        combiner.addAppParams(context, params);
        if (UpgradeConfig.iGetToken != null) {
            params.put("token", UpgradeConfig.iGetToken.getToken());
        }
        if (UpgradeConfig.iGetAppVersion != null) {
            params.put("app_version", String.valueOf(UpgradeConfig.iGetAppVersion.getAppVersion()));
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateResponse response = ask(params);
                    if (response == null || (TextUtils.isEmpty(response.apkUrl) && TextUtils.isEmpty(response.patchUrl))) {
                        UpLogger.log(TAG, "no update");
                        return;
                    }
                    // The full package: patches need the maker's patcher.
                    response.patchUrl = null;
                    File apk = download(context, DownloadEntity.fromUpdateResponse(response));
                    if (apk != null) {
                        NotificationHelper.getInstance().showInstallNotification(context, apk.getAbsolutePath());
                    }
                } catch (Exception e) {
                    UpLogger.log(TAG, "upgrade check failed: " + e);
                }
            }
        });
    }

    private UpdateResponse ask(Map<String, String> params) throws Exception {
        Uri.Builder uri = Uri.parse(UpgradeConfig.host).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            uri.appendQueryParameter(e.getKey(), e.getValue());
        }
        HttpURLConnection c = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + c.getResponseCode());
        }
        return new Gson().fromJson(new String(Streams.readFully(c.getInputStream()), StandardCharsets.UTF_8), UpdateResponse.class);
    }

    /** The finished apk: the one kept from an earlier download, or a new one; null if it can't be had. */
    private File download(Context context, DownloadEntity entity) throws Exception {
        FileProvider files = FileProvider.getInstance();
        files.init(context);
        File kept = files.exist(entity.apkMD5);
        if (kept != null) {
            return kept;
        }
        if (!files.isAvailable() || !files.hasEnoughSpace(entity.apkSize)) {
            UpLogger.log(TAG, "no room for the update");
            return null;
        }
        NotificationHelper notify = NotificationHelper.getInstance();
        if (UpgradeConfig.showNotification) {
            notify.showOngoingNotification(context);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(entity.downloadUrl).openConnection();
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(files.getTempFile(entity.apkMD5))) {
            long total = c.getContentLength() > 0 ? c.getContentLength() : entity.apkSize;
            long done = 0;
            int shown = 0;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (UpgradeConfig.showNotification && percent > shown) {
                    shown = percent;
                    notify.showProgressNotification(context, percent);
                }
            }
        } finally {
            if (UpgradeConfig.showNotification) {
                notify.cancelNotification(context);
            }
        }
        File apk = files.rename(entity.apkMD5);
        if (!TextUtils.isEmpty(entity.apkMD5) && !entity.apkMD5.equalsIgnoreCase(FileUtils.getFileMd5(apk))) {
            apk.delete();
            UpLogger.log(TAG, "downloaded package does not match its MD5");
            return null;
        }
        return apk;
    }
}
