package com.didiglobal.express.driver.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.didiglobal.express.driver.service.log.LogService;

/**
 * Asks the system to leave the app out of battery optimization, so the driver stays reachable
 * for orders in the background.
 */
public final class BatteryOptimizationHelper {
    private static final String TAG = "BatteryOptimization";

    private BatteryOptimizationHelper() {
    }

    /** Nothing happens without a context or when the app is already exempt. */
    public static void requestIgnoreBatteryOptimizations(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isIgnoringBatteryOptimizations(packageName)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Some systems lack the request screen: the optimization list is shown instead.
            LogService.getInstance().warn(TAG, "request screen missing: " + e.getMessage());
            Intent settings = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(settings);
            } catch (Exception ignored) {
                LogService.getInstance().warn(TAG, "optimization settings missing");
            }
        }
    }
}
