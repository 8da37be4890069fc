/*
 * Checks two device states for the app: whether its notifications are allowed and whether it is
 * exempt from battery optimization. Each check catches any exception, logs it under TAG and
 * returns a fixed fallback, false for notifications and true for battery optimization. After a
 * failure, callers therefore see notifications as off but battery use as unrestricted.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.didiglobal.express.driver.service.log.LogService;

/**
 * 通知权限和电池优化状态检查工具类
 */
public class NotificationPermissionHelper {

    public static final String TAG = "ExpressDriver_NotificationPermissionHelper";

    /**
     * 检查应用通知权限是否开启
     *
     * @param context 上下文
     * @return true: 通知权限已开启, false: 通知权限未开启
     */
    public static boolean isNotificationEnabled(@NonNull Context context) {
        try {
            // NotificationManagerCompat reports the app-level notification switch the user
            // controls in system settings.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            boolean enabled = notificationManager.areNotificationsEnabled();

            return enabled;
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "检查通知权限失败", e);
            // Reporting false after a failure makes callers treat notifications as disabled rather
            // than assume they work.
            return false;
        }
    }

    /**
     * 检查应用是否在电池优化白名单中
     *
     * @param context 上下文
     * @return true: 已加入白名单（不受电池优化限制）, false: 未加入白名单（受电池优化限制）
     */
    public static boolean isIgnoringBatteryOptimization(@NonNull Context context) {
        try {
            String packageName = context.getPackageName();
            // The cast assumes POWER_SERVICE returns a PowerManager; a null service would throw
            // inside the try and land in the catch below.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(packageName);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "检查电池优化状态失败", e);
            return true; // 异常时默认认为已加入白名单
        }
    }

}
