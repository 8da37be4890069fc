/*
 * Checks and requests the Android permission to draw over other apps. The request opens the system
 * overlay-permission screen for the package name taken from the Dimina config, and it starts that
 * screen only when some activity resolves the intent; otherwise it logs a warning and returns.
 */
package com.didi.dimina.starbox.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.didi.dimina.container.Dimina
import com.didi.dimina.container.util.LogUtil

object PermissionUtil {

    const val NOUGAT_API_LEVEL = 24

    /**
     * Check if app has overlay window permission
     */
    fun hasOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * Request overlay window permission
     */
    fun requestOverlayPermission(context: Context) {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + Dimina.getInstance().getConfig().getAppInfo().getPackageName(context))
        )
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (context.packageManager.resolveActivity(intent, 0) != null) {
            context.startActivity(intent)
        } else {
            LogUtil.warn("PermissionUtil", "starbox 没有解析OVERLAY_PERMISSIONd的页面")
        }
    }
}
