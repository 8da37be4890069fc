/*
 * Builds and posts the upgrade SDK's status-bar notifications: a download progress notification,
 * and a download-finished notification that opens the APK installer when tapped. One shared
 * instance caches the NotificationManager, the progress channel and one
 * NotificationCompat.Builder. showOngoingNotification sets the title, icon and text on that
 * builder, and later showProgressNotification calls change only the bar and percentage, reposting
 * under NOTIFY_ID. The install notification uses its own builder, channel and INSTALL_NOTIFY_ID,
 * so cancelNotification does not remove it. Each show method logs and does nothing when
 * UpgradeConfig.iGetNotifyParams or the context is null.
 */
package com.didichuxing.upgrade.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.File;

public class NotificationHelper {

    /**
     * 下载状态的id
     */
    public static final int NOTIFY_ID = 132;
    /**
     * 安装时的id
     */
    public static final int INSTALL_NOTIFY_ID = 133;

    public static final String LOG_TAG = "UpgradeSDK_Notify";
    public static final String CHANNEL_ID = "Upgrade";

    /**
     * 下载完成安装时的id
     */
    public static final String INSTALL_CHANNEL_ID = "Upgrade_Install";

    /**
     * Created lazily in getInstance. volatile ensures that a thread skipping the lock sees a fully
     * constructed object.
     */
    public static volatile NotificationHelper instance = null;

    public NotificationManager notificationManager;
    /**
     * Shared by showOngoingNotification and showProgressNotification, so the title, icon and text
     * set by the first call carry over to each progress update.
     */
    public NotificationCompat.Builder builder;
    public NotificationChannel channel;
    public Notification notification;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                // Checked again inside the lock, so two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }

        return instance;
    }

    /**
     * drawable转bitmap
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The drawable paints only inside its bounds, so without this the bitmap would stay blank.
        // For example, an opaque 192x192 icon gives a 192x192 RGB_565 bitmap; any translucency
        // selects ARGB_8888 so the alpha is kept.
        drawable.setBounds(0, 0, width, height);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取应用图标
     */
    public final Bitmap getAppIconBitmap(Context context) {
        // With a null context, or if the icon lookup or conversion fails, the result is null, and
        // showInstallNotification then skips the large icon.
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        PackageManager pm = context.getPackageManager();
        try {
            Drawable appIcon = pm.getApplicationIcon(SystemUtil.getPackageName());
            bitmap = drawableToBitmap(appIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final String getAppName(Context context) {
        // Starts empty, so a failed lookup returns "" and the install title becomes only the
        // download-completed text.
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(SystemUtil.getPackageName(), 0);
            // If the label is a CharSequence other than String, the cast throws; the catch below
            // prints it and "" is returned.
            appName = (String) pm.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 显示进度通知
     *
     * @param context  context
     * @param progress 进度
     */
    public void showProgressNotification(Context context, int progress) {
        UpgradeConfig.IGetNotifyParams params = UpgradeConfig.iGetNotifyParams;
        if (params == null || context == null) {
            UpLogger.log(LOG_TAG, "notify parameters or context is null.");
            return;
        }

        // Fetched once and reused by every later call on this instance.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String name = context.getString(R.string.notify_channel);
        // The progress channel is created at most once per instance on Android O and later; after
        // that the cached field skips this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.channel == null) {
            channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        if (builder == null) {
            // This normally already exists from showOngoingNotification. A builder created here
            // carries only the progress fields set below.
            builder = new NotificationCompat.Builder(context, name);
        }

        try {
            // The maximum is fixed at 100, so progress is read as a percent and is not clamped.
            // For example, 42 draws the bar at 42/100 with content info "42%". setDefaults(0)
            // keeps each update free of default sound, vibration and lights.
            notification = builder
                    .setProgress(100, progress, false)
                    .setContentInfo(progress + "%")
                    .setDefaults(0)
                    .build();

            notificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除 notification
     *
     * @param context context
     */
    public void cancelNotification(Context context) {
        // A null context is fine once the manager is cached. If both are null, nothing is
        // cancelled, but the removal is still logged.
        if (notificationManager == null && context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }

        UpLogger.log(LOG_TAG, "remove notification");
    }

    /**
     * 显示进行中的Notification
     *
     * @param context context
     */
    public void showOngoingNotification(Context context) {
        UpgradeConfig.IGetNotifyParams params = UpgradeConfig.iGetNotifyParams;
        if (params != null && context != null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // getSystemService can return null; in that case nothing is posted.
            if (notificationManager == null) {
                return;
            }
            String name = context.getString(R.string.notify_channel);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unlike showProgressNotification, this registers the channel on every call.
                // Lights, vibration and sound are off, so progress updates stay silent.
                channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            if (builder == null) {
                builder = new NotificationCompat.Builder(context, name);
            }
            // Resets the bar to 0 and "0%". Ongoing stops the user swiping it away, and autoCancel
            // false keeps it when tapped. Later progress calls reuse every field set here.
            notification = builder
                    .setOngoing(true)
                    .setSmallIcon(params.getSmallIcon())
                    .setOngoing(true)
                    .setProgress(100, 0, false)
                    .setTicker(params.getTicker())
                    .setContentTitle(params.getTitle())
                    .setContentInfo("0%")
                    .setContentText(params.getContent())
                    .setAutoCancel(false)
                    .setChannelId(CHANNEL_ID)
                    .setDefaults(0)
                    .build();
            notificationManager.notify(NOTIFY_ID, notification);
        } else {
            UpLogger.log(LOG_TAG, "notify parameters is null.");
        }
    }

    /**
     * @param context  context
     * @param filePath 安装包路径
     */
    public void showInstallNotification(Context context, String filePath) {
        UpgradeConfig.IGetNotifyParams params = UpgradeConfig.iGetNotifyParams;
        if (params != null && context != null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationManager == null) {
                return;
            }
            String name = context.getString(R.string.notify_channel);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This separate channel keeps its default sound and vibration, so the
                // finished-download alert can use DEFAULT_ALL below, while the progress channel
                // stays muted.
                NotificationChannel installChannel = new NotificationChannel(INSTALL_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(installChannel);
            }
            // A local builder shadows the field, so this notification does not inherit the
            // progress bar or ongoing flag.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, name);

            File apkFile = new File(filePath);
            Uri.fromFile(apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any existing flags before the adds below. The read grant lets the
            // installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // The authority is the package name plus ".mas.upgrade.fileProvider" and must
                // match a FileProvider declared by the app. A file outside its configured paths
                // throws here; the catch then leaves the intent without data.
                Uri uri = FileProvider.getUriForFile(context, SystemUtil.getPackageName() + ".mas.upgrade.fileProvider", apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The data is set before this check, so if opening the settings screen fails,
                    // the intent still points at the APK.
                    boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
                    // Without install permission, the settings screen opens at once, and the
                    // notification is still posted afterwards.
                    if (!canInstall) {
                        // 请求安装未知应用权限
                        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + SystemUtil.getPackageName()));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(settingsIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PendingIntent pendingIntent;
            // Android 12 and later require an explicit mutability flag, so the intent is made
            // immutable. Request code 0 is used in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }

            String hint = context.getString(R.string.download_completed);
            String appName = getAppName(context);
            // Joined with no separator; for example, appName "Foo" followed directly by the
            // download-completed text.
            String title = appName + hint;

            builder.setContentTitle(title)
                    .setTicker(title)
                    .setSmallIcon(params.getSmallIcon())
                    .setContentText(context.getString(R.string.click_to_install))
                    .setAutoCancel(true)
                    .setChannelId(INSTALL_CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL);

            Bitmap bitmap = getAppIconBitmap(context);
            if (bitmap != null) {
                try {
                    // Any failure while setting the large icon is ignored, and the notification is
                    // posted with only the small icon.
                    builder.setLargeIcon(bitmap);
                } catch (Throwable e) {
                    // 设置大图标失败时忽略
                }
            }

            // ID 133 differs from NOTIFY_ID 132, so this posts alongside the progress notification
            // instead of replacing it.
            notificationManager.notify(INSTALL_NOTIFY_ID, builder.build());
        } else {
            UpLogger.log(LOG_TAG, "notify parameters is null.");
        }
    }
}
