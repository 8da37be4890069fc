/*
 * Singleton that runs the in-app upgrade flow. checkForUpdate first checks a remote toggle and
 * foreground state, then requestVersionCheck sends the request; a successful reply goes to
 * showUpgradeOrToast, which starts NewVersionActivity with a VersionInfo or shows a "no update"
 * toast. When the user confirms, downloadApk hands the URL to DownloadFileManager. Its callbacks
 * mutate one ProgressUpdateEvent, post it on EventService and update notification 100002, then
 * launch the package installer on success. The showNoUpdateToast flag is written by checkForUpdate
 * and read only when a reply arrives, and upgradeCancelled is set by the activity's cancel button.
 */
package com.didiglobal.express.driver.version;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.util.ToastHelper;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.kop.utils.CipherUtils;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.http.request.CheckVersionRequest;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.updownload.FileDownLoaderCallback;
import com.didiglobal.express.driver.utils.DeviceUtils;
import com.didiglobal.express.driver.utils.DownloadFileManager;
import com.didiglobal.express.driver.utils.LocalPathManager;
import com.didiglobal.express.driver.utils.NotificationUtils;
import com.didiglobal.express.driver.utils.UriTransformUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class VersionManager {

    private static final String TAG = "ExpressDriver_VersionManager";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static       VersionManager instance;
    /**
     * Overwritten by each successful check reply.
     */
    private CheckVersionResponse lastResponse;
    /**
     * Read when the reply arrives, so a later checkForUpdate call changes the behaviour for an
     * earlier request that is still pending.
     */
    private boolean              showNoUpdateToast = true;
    private boolean upgradeCancelled = false;
    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    /**
     * 执行安装apk文件
     *
     * @param filePath 文件路径
     */
    public void installApk(String filePath) {
        File file = new File(filePath);
        // A missing file is logged and ignored, with no installer launched.
        if (!file.exists()) {
            LogService.getInstance().e(TAG, "file " + filePath + " not exists.");
            return;
        }
        Context context = DriverApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the application context, not an activity, starts the
        // installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(UriTransformUtils.getUriForFile(context, file), MIME_TYPE_APK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer app open the URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        context.startActivity(intent);
    }

    /**
     * 点击升级后，下载apk文件
     *
     * @param url         下载地址
     * @param autoInstall 是否自动安装
     */
    public ProgressUpdateEvent downloadApk(String url, final boolean autoInstall) {
        // buildLocalPath takes the text after the last slash, so a URL without one is rejected
        // here; in that case null is returned and no notification is shown.
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            return null;
        }
        // Id 100002 is reused for the progress, success and failure notifications, so each one
        // replaces the last.
        NotificationUtils.showProgressNotification(100002,
                DriverApplication.getInstance().getString(R.string.notification_new_apk),
                DriverApplication.getInstance().getString(R.string.notification_start_download),
                0);

        // A single object is mutated and reposted by every callback, so a holder of the returned
        // reference always sees the latest state.
        final ProgressUpdateEvent progressEvent = new ProgressUpdateEvent();
        progressEvent.filePath = DownloadFileManager
                .getInstance()
                .downloadFileWithCallback(url, buildLocalPath(url), new FileDownLoaderCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        LogService.getInstance().i(TAG, "FileDownLoadOK: " + filePath);
                        final File apkFile = new File(filePath);

                        LogService.getInstance().i(TAG, "Check file hash...");

                        // Completion is posted before the installer starts, so the activity's
                        // panels update first.
                        progressEvent.state = ProgressUpdateEvent.STATE_COMPLETE;
                        progressEvent.progress = 100;
                        EventService.post(progressEvent);

                        Context context = DriverApplication.getInstance();

                        // 8.0以上版本需要特别处理未知来源安装权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On Android 8.0 and later, missing install permission only triggers a
                            // hint toast; the install intent is still sent.
                            if (!context.getPackageManager().canRequestPackageInstalls()) {
                                ToastHelper.showShortInfo(context, R.string.permission_description_install_apk);
                            }
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(UriTransformUtils.getUriForFile(DriverApplication.getInstance(), apkFile),
                                MIME_TYPE_APK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        // Whether or not it is auto-started, the same intent backs the success
                        // notification, so tapping the notification opens the installer later.
                        if (autoInstall) {
                            LogService.getInstance().i(TAG, "Auto install: " + filePath);
                            context.startActivity(intent);
                        }

                        LogService.getInstance().i(TAG, "Set download success notification.");
                        PendingIntent contentIntent = PendingIntent.getActivity(context,
                                0,
                                intent,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        NotificationUtils.showNotificationWithIntent(100002,
                                android.R.drawable.stat_sys_download_done,
                                context.getString(R.string.notification_new_apk),
                                context.getString(R.string.notification_download_success),
                                context.getString(R.string.notification_download_success),
                                contentIntent);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Only the state changes; progress keeps its last value.
                        progressEvent.state = ProgressUpdateEvent.STATE_ERROR;
                        EventService.post(progressEvent);
                        LogService.getInstance().i(TAG, "Set download failed notification.");
                        Context context = DriverApplication.getInstance();

                        NotificationUtils.showNotificationWithTicker(100002,
                                android.R.drawable.stat_sys_download_done,
                                context.getString(R.string.notification_new_apk),
                                context.getString(R.string.notification_download_failed),
                                context.getString(R.string.notification_download_failed));

                        ToastHelper.showShortInfo(context, context.getString(R.string.notification_download_failed));
                    }

                    @Override
                    public void onProgress(long totalBytes, long downloadedBytes, int progressValue) {
                        // Posts only when the percentage changes. For example, three callbacks
                        // that report 37 produce one post. Because progress starts at 0, an
                        // initial callback of 0 posts nothing.
                        if (progressValue != progressEvent.progress) {
                            progressEvent.progress = progressValue;
                            progressEvent.downloadedBytes = downloadedBytes;
                            progressEvent.progress = progressValue;
                            progressEvent.totalBytes = totalBytes;
                            progressEvent.state = ProgressUpdateEvent.STATE_PROGRESS;
                            EventService.post(progressEvent);

                            NotificationUtils.updateProgressNotification(100002,
                                    DriverApplication.getInstance().getString(R.string.notification_new_apk),
                                    progressValue);
                        }
                    }
                });

        return progressEvent;
    }

    /**
     * 根据url生成本地文件名
     */
    private String buildLocalPath(String url) {
        // For a URL ending in "/app.apk" this gives "app.apk"; a URL ending in "/" gives an empty
        // tail.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        try {
            // Prefixing the CipherUtils.md5 result of the URL's UTF-8 bytes keeps downloads with
            // the same file name but different URLs apart. The same URL always maps to the same
            // path.
            fileName = CipherUtils.md5(url.getBytes("UTF-8")) + "_" + fileName;
        } catch (UnsupportedEncodingException e) {
            LogService.getInstance().e(TAG, "md5 failed." + e.getMessage());
        }
        // The whole URL becomes the name only if the hash step failed and the tail was empty.
        if (TextUtils.isEmpty(fileName)) {
            fileName = url;
        }
        return LocalPathManager.getInstance().getCacheDir() + "/" + fileName;
    }


    /**
     * 进行版本检查
     */
    public void requestVersionCheck(final Context context) {
        // Without a context there is nothing to show a result on, so no request is sent.
        if (context == null) {
            return;
        }

        CheckVersionRequest request = new CheckVersionRequest();
        request.did = PrivacyService.getInstance().getLongUid();
        request.os596Type = 1;
        // cityId is filled only when driver basic info is loaded.
        if (DriverManager.getInstance().getBasicInfo() != null) {
            request.cityId = DriverManager.getInstance().getBasicInfo().cityId;
        }
        request.version = DriverApplication.getInstance().getVersionName();

        RequestClient.sendRequest(request, new EDHttpListener() {
            @Override
            public void onSuccess(Object checkVersionResponse) {
                // The cast relies on the TypeToken below, which tells the client the payload type.
                handleResponse((CheckVersionResponse) checkVersionResponse);
            }

            public void handleResponse(CheckVersionResponse response) {
                TraceHelper.trackUpgradeSucceed();
                lastResponse = response;
                // Foreground is checked again because the app may have gone to the background
                // while the request was pending; the reply is still stored.
                if (DriverApplication.getInstance().isInForeground()) {
                    showUpgradeOrToast(context, response);

                }
            }

            @Override
            public void onFailure(ErrorBean error) {
                // A failed request shows nothing to the user, whatever showNoUpdateToast holds.
                TraceHelper.trackUpgradeFail();
                Log.d("onHttpFailure", "onHttpFailure");
            }
        }, new TypeToken<ResponseBean<CheckVersionResponse>>() {
        }.getType());
    }

    private void showUpgradeOrToast(Context context, CheckVersionResponse response) {
        if (context == null || response == null) {
            return;
        }
        // Only forceUpgrade values 0 and 1 with a non-empty address open the prompt. For example,
        // forceUpgrade 2 or an empty address falls to the toast branch.
        if ((response.forceUpgrade == 0
                || response.forceUpgrade == 1)
                && !TextUtils.isEmpty(response.upgradeAddress)) {
            VersionInfo versionInfo = new VersionInfo();
            // The activity treats code 1 as a forced upgrade.
            versionInfo.code = response.forceUpgrade;
            versionInfo.msg = response.upgradeComment;
            versionInfo.url = response.upgradeAddress;
            Intent intent = new Intent(context, NewVersionActivity.class);
            intent.putExtra(NewVersionActivity.EXTRA_CHECK_VERSION_RESP, versionInfo);
            context.startActivity(intent);
        } else if (showNoUpdateToast) {
            ToastHelper.showShortInfo(context, R.string.new_version);
        }
    }

    /**
     * 检查版本，showToast 控制无可用升级时是否提示
     */
    public void checkForUpdate(Context context, boolean showToast) {
        if (!isUpgradeEnabled()) {
            return;
        }
        // Set only after the toggle check, so a disabled toggle leaves the previous setting in
        // place.
        showNoUpdateToast = showToast;
        if (DriverApplication.getInstance().isInForeground()) {
            requestVersionCheck(context);
        }
    }

    private boolean isUpgradeEnabled() {
        IToggle switcher = Apollo.mb("app_upgrade");
        // A null switcher counts as enabled; otherwise switcher.QI() decides.
        return switcher == null || switcher.QI();
    }

    public void setUpgradeCancelled(boolean upgradeCancelled){
        // Set to true by NewVersionActivity's cancel button.
        this.upgradeCancelled = upgradeCancelled;
    }

    public boolean getUpgradeCancelled(){
        return upgradeCancelled;
    }


}
