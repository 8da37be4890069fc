/*
 * Keeps the heartbeat running inside a started, never bound, service that shows an ongoing
 * low-priority notification. Callers use start() and stop(), which send action_start_heartbeat or
 * action_stop_heartbeat intents. onStartCommand first calls startForeground, then either starts
 * HeartbeatExecutor or removes the notification and stops the service. When the system recreates
 * the service after killing it, the intent is null, and DriverStateManager's offline state decides
 * whether to resume or stop. A LogoutEvent received through EventService also stops the service.
 */
package com.didiglobal.express.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.event.LogoutEvent;
import com.didiglobal.express.driver.heartbeat.HeartbeatExecutor;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.SplashActivity;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 心跳前台服务 - 实现心跳逻辑（Android 8.0+ 使用前台服务）
 */
public class HeartbeatForegroundService extends Service {
    public static final String TAG = "ExpressDriver_HeartbeatService";

    /**
     * Returning null means the service cannot be bound; all control goes through the intents
     * handled in onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The channel must exist before any startForeground call. Registering with EventService is
     * what lets onEvent receive LogoutEvent; onDestroy undoes it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 创建通知渠道
        createNotificationChannel();
        // 注册EventService
        EventService.registerIfAbsent(this);
        LogService.getInstance().infoWithTag(TAG, "心跳前台服务创建完成，通知渠道已准备");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no LogoutEvent reaches a destroyed service.
        EventService.unregisterIfRegistered(this);
        super.onDestroy();
        LogService.getInstance().infoWithTag(TAG, "心跳前台服务销毁");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is logged as the text "null", which marks a restart by the system rather
        // than a call to start() or stop().
        LogService.getInstance().debugWithTag(TAG, String.format(Locale.CHINA, "onStartCommand: intent=%s, flags=%d, startId=%d", 
            (intent != null ? intent.getAction() : "null"), flags, startId));

        String action = null;

        // 立即启动前台服务
        try {
            // startForeground runs for every command, stop included, before the action is read,
            // because Android 8.0+ requires a service started with startForegroundService to call
            // it promptly. 2506 is the id the notification is posted under. A failure is only
            // logged, and the action is still handled.
            Notification notification = buildNotification();
            startForeground(2506, notification);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "立即启动前台服务失败", e);
        }

        if (intent != null) {
            action = intent.getAction();
            // An unrecognised action matches neither branch, so it neither starts nor stops
            // anything and falls through to START_STICKY.
            if ("action_start_heartbeat".equals(action)) {
                startHeartbeat();
            } else if ("action_stop_heartbeat".equals(action)) {
                stopHeartbeat();
                // START_NOT_STICKY keeps the system from recreating the service after stopSelf.
                return START_NOT_STICKY;
            }
        } else {
            // 服务系统重启，检查是否需要恢复心跳
            if (DriverStateManager.INSTANCE.isOffline()) {
                stopHeartbeat();
            } else {
                startHeartbeat();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which leads to the else branch above.
        return START_STICKY;
    }
    /**
     * 停止心跳任务
     */
    public final void stopHeartbeat() {
        // stopForeground(true) also removes the notification. stopSelf then ends the service,
        // which runs onDestroy and its unregistration.
        stopForeground(true);
        stopSelf();
        LogService.getInstance().infoWithTag(TAG, "心跳前台服务已停止");
    }


    /**
     * 构建前台服务通知
     */
    public final Notification buildNotification() {
        // Ensures the channel exists even if this is called on its own; creating a channel with an
        // existing id does not add a second channel.
        createNotificationChannel();

        // 构建点击Intent
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent to the
        // launcher SplashActivity. FLAG_IMMUTABLE is required by newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The channel id must match the one in createNotificationChannel. setOngoing keeps the
        // user from swiping the notification away while the service runs.
        return new NotificationCompat.Builder(this, "HeartbeatService_Channel")
                .setContentTitle("示例司机")
                .setContentText("上班中...")
                .setSmallIcon(R.mipmap.icon_logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setShowWhen(false)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * 创建通知渠道
     */
    public final void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is ignored and nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "HeartbeatService_Channel",
                    "心跳服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("用于保持心跳服务在后台运行");
            channel.setShowBadge(false);

            // A null manager skips creation; the notification is still built with the channel id.
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (null != manager) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 启动心跳任务
     */
    public final void startHeartbeat() {
        // Errors are caught here and in scheduleHeartbeat, so onStartCommand still returns
        // START_STICKY when starting fails.
        try {
            // 使用线程池优化心跳任务
            scheduleHeartbeat();

            LogService.getInstance().infoWithTag(TAG, "心跳前台服务已启动，使用线程池，间隔: 1秒");
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "启动心跳任务失败", e);
        }
    }
    /**
     * 使用线程池调度心跳任务
     */
    public final void scheduleHeartbeat() {
        try {
            // 使用心跳执行器
            HeartbeatExecutor.INSTANCE.start();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "启动线程池心跳任务失败", e);
        }
    }


    /**
     * 收到登出事件，停止服务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Runs on the main thread through EventBus; logging out takes the same path as the stop
        // action.
        stopHeartbeat();
    }


    /**
     * 静态方法：启动心跳前台服务
     *
     * @param context Context
     * @return 是否成功启动服务
     */
    public static boolean start(Context context) {
        // true only means the start request was handed to the platform, not that the service is
        // running. false is returned when startForegroundService or startService throws, for
        // example when the platform refuses the start.
        try {
            Intent intent = new Intent(context, HeartbeatForegroundService.class);
            intent.setAction("action_start_heartbeat");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用前台服务
                LogService.getInstance().infoWithTag(TAG, "准备启动心跳前台服务 (Android 8.0+)");
                context.startForegroundService(intent);
            } else {
                // Android 7.x及以下使用普通服务，如果当前处于普通状态下，这样就是启动一个service，和普通service的启动方式一样
                LogService.getInstance().infoWithTag(TAG, "准备启动心跳服务 (Android 7.x及以下)");
                context.startService(intent);
            }

            // 启动请求已发送，返回成功
            LogService.getInstance().infoWithTag(TAG, "心跳前台服务启动请求已发送");
            return true;

        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "启动心跳前台服务失败，将忽略此错误", e);
            return false;
        }
    }


    /**
     * 静态方法：停止心跳任务
     *
     * @param context Context
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, HeartbeatForegroundService.class);
        intent.setAction("action_stop_heartbeat");
        // Uses startService rather than stopService, so the stop action reaches onStartCommand,
        // which calls startForeground and then stopHeartbeat.
        context.startService(intent);
        LogService.getInstance().infoWithTag(TAG, "停止心跳前台服务");
    }
}
