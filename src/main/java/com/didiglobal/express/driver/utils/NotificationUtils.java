/*
 * Builds and posts the app's status-bar notifications: a persistent foreground notice, plain
 * alerts, download progress, and order pushes from a Hummer page. Every method goes through
 * getNotificationManager. That method caches the system NotificationManager in a static field and,
 * on Android 8.0 and later, registers the high and low importance channels on first use, so the
 * channels exist before any builder targets them by id. Alerts and pushes use the high channel;
 * the foreground notice and progress use the low one. Below Android 8.0, builders are created
 * without a channel.
 */
package com.didiglobal.express.driver.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.didi.hummer.context.HummerContext;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.bean.OrderTipsInfo;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.FloatButtonHolderActivity;
import com.didiglobal.express.driver.ui.SplashActivity;
import com.didiglobal.express.driver.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationUtils {

    public static final String TAG = "NotificationUtils";

    /**
     * Stays null until the first getNotificationManager call fills it, so read it through that
     * method.
     */
    public static NotificationManager notificationManager;

    // 紧紧应用是否在后台的常驻通知的对外id
    public static final int ID_FOREGOUND_NOFITY_ID = AppUtil.getSdkVersionCode(DriverApplication.getInstance());

    public static final int ID_BAIDU_FOREGOUND_NOFITY_ID = 999998;

    // 通知的子id
    public static final int INFO_ID_OFFSET = 2 * 1000 * 1000;

    // 消息通知的id
    public static final int ID_DOWNLOAD_NEW_APK = 100002;

    /**
     * Channel ids registered in getNotificationManager; on Android 8.0 and later, builders must
     * name one of these so the post lands on an existing channel.
     */
    public static final String ID_HIGH_CHANNEL = "channel_1_oncar";
    public static final String CHANNEL_LOW_ID = "channel_low_onecar";


    /**
     * 获得ForegroundNotification
     */
    @NonNull
    public static Notification buildForegroundNotification(Context context) {
        // Called only for its side effect: it registers CHANNEL_LOW_ID before the builder below
        // targets it, because on Android 8.0 and later a post to a channel id that was never
        // created is not shown.
        getNotificationManager();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context,CHANNEL_LOW_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Mirrors a launcher tap (MAIN action, LAUNCHER category, NEW_TASK and
        // RESET_TASK_IF_NEEDED), so tapping the notice resumes the app's task the way the home
        // icon would.
        Intent openIntent = new Intent(context, SplashActivity.class);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        openIntent.setAction(Intent.ACTION_MAIN);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        builder.setSmallIcon(R.mipmap.icon_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .setContentText(context.getString(R.string.notification_content))
                .setContentIntent(PendingIntent.getActivity(context, 0, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        return builder.build();
    }

    /**
     * 获取消息系统NotificationManager实例
     *
     * @return NotificationManager实例
     */
    public static NotificationManager getNotificationManager() {
        // Later calls return the cached instance without touching channels, so only the first call
        // pays for channel setup.
        if (notificationManager != null) {
            return notificationManager;
        }

        notificationManager = (NotificationManager) DriverApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //新增channel高/低重要等级
            String idHighChannelName = DriverApplication.getInstance().getString(R.string.name_notification_high);
            String idLowChannelName = DriverApplication.getInstance().getString(R.string.name_notification_low);
            //添加一个高重要等级
            NotificationChannel idHighChannel = new NotificationChannel(ID_HIGH_CHANNEL, idHighChannelName, NotificationManager.IMPORTANCE_HIGH);

            //添加一个低重要等级
            NotificationChannel idLowChannel = new NotificationChannel(CHANNEL_LOW_ID, idLowChannelName, NotificationManager.IMPORTANCE_LOW);

            idHighChannel.setDescription(DriverApplication.getInstance().getString(R.string.desc_notification_high));
            idLowChannel.setDescription(DriverApplication.getInstance().getString(R.string.desc_notification_low));

            List<NotificationChannel> channels = new ArrayList<>();
            channels.add(idLowChannel);
            channels.add(idHighChannel);

            // These settings must be applied before createNotificationChannels below, since that
            // call hands the channel objects to the system.
            idLowChannel.enableVibration(false);
            idLowChannel.enableLights(false);
            idHighChannel.enableLights(false);
            idHighChannel.enableVibration(false);

            notificationManager.createNotificationChannels(channels);
        }
        return notificationManager;

    }

    public static void cancelNotification(int notifyId) {
        getNotificationManager().cancel(notifyId);
    }

    /**
     * Part of a delegation chain: showNotification passes a null ticker,
     * showNotificationWithTicker passes a null intent, and all building and posting happens in
     * showNotificationWithIntent.
     */
    public static void showNotification(int notifyId, int notifyIcon, CharSequence title,
                                        CharSequence contentText) {
        showNotificationWithTicker(notifyId, notifyIcon, title, contentText, null);
    }

    public static void showNotificationWithTicker(int notifyId, int notifyIcon, CharSequence title,
                                                  CharSequence contentText, @Nullable CharSequence ticker) {
        showNotificationWithIntent(notifyId, notifyIcon, title, contentText, ticker, null);
    }

    public static void showNotificationWithIntent(int notifyId, int notifyIcon, CharSequence title,
                                                  CharSequence contentText, @Nullable CharSequence ticker, @Nullable PendingIntent contentIntent) {
        Context context = DriverApplication.getInstance();

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ID_HIGH_CHANNEL);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        Notification notification;
        // setProgress(0, 0, false) shows no bar. Reposting an id first used by
        // showProgressNotification therefore replaces the ongoing progress notice with a plain,
        // auto-cancelling alert.
        builder.setSmallIcon(notifyIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_drawable_logo))
                .setContentTitle(title)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setProgress(0, 0, false);

        // A null or empty ticker is left unset rather than set to blank text.
        if (!TextUtils.isEmpty(ticker)) {
            builder.setTicker(ticker);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        } else {
            // Without a caller intent, a tap opens FloatButtonHolderActivity; request code 0 with
            // UPDATE_CURRENT makes all such notifications share one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, FloatButtonHolderActivity.createIntent(context),PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notification = builder.build();
        getNotificationManager().notify(notifyId, notification);
    }


    /**
     * 下载进度通知：低重要等级、常驻，进度 0-100
     */
    public static void showProgressNotification(int notifyId, CharSequence title, CharSequence contentText, int progress) {
        Context context = DriverApplication.getInstance();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, CHANNEL_LOW_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // setOnlyAlertOnce stops repeated updates under the same id from alerting again, and
        // setOngoing stops the user swiping the notice away. Progress is measured out of 100, with
        // no range check here.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(contentText)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);
        getNotificationManager().notify(notifyId, builder.build());
    }

    public static void updateProgressNotification(int notifyId, CharSequence title, int progress) {
        // Uses the percentage as body text: progress 42 gives the text "42%" and a bar at 42 of
        // 100.
        showProgressNotification(notifyId, title, progress + "%", progress);
    }

    public static void showPushNotification(HummerContext hummerContext, Map<String, Object> param){
        OrderTipsInfo.PushInfo pushInfo = OrderTipsInfo.fromMap(param);
        // Nothing is posted when the map yields no PushInfo or when its show flag is false.
        if (pushInfo == null || !pushInfo.show){
            return;
        }
        Context context = DriverApplication.getInstance();
        if (context == null) {
            return;
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, ID_HIGH_CHANNEL);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        Intent openIntent = new Intent(context, SplashActivity.class);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        openIntent.setAction(Intent.ACTION_MAIN);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Alarm category and max priority make the push prominent before Android 8.0; from 8.0 on,
        // the high-importance channel decides that instead.
        builder.setSmallIcon(R.drawable.ic_drawable_logo)
                .setContentTitle(pushInfo.title)
                .setContentText(pushInfo.subTitle)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentIntent(PendingIntent.getActivity(context, 0, openIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        Notification notification = builder.build();
        // Uses epoch seconds as the id, so each push usually gets a fresh slot. Two pushes in the
        // same second share an id, and the later one replaces the earlier.
        int notifyId = (int) (System.currentTimeMillis() / 1000);
        getNotificationManager().notify(notifyId,notification);

    }
}
