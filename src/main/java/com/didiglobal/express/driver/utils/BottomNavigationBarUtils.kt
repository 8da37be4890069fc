/*
 * Detects whether the screen shows a navigation bar. It uses window insets on Android 11 and later
 * and a display-height comparison on earlier versions. Errors are logged and read as no bar.
 */
package com.didiglobal.express.driver.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowInsets
import android.view.WindowManager
import com.didiglobal.express.driver.service.log.LogService

/**
 * 底部导航按钮相关操作.
 *
 */
object BottomNavigationBarUtils {
    /**
     * 判断是否存在虚拟NAVIGATION BAR
     */
    @JvmStatic
    fun hasNavigationBar(activity: Activity?): Boolean {
        try {
            val decorView = activity?.window?.decorView ?: return false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Insets are null until the decor view is attached, and that case counts as no
                // bar.
                return (decorView.rootWindowInsets
                    ?.getInsets(WindowInsets.Type.navigationBars())
                    ?.bottom ?: 0) > 0
            } else {
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                val hasSoftwareKeys = dm.heightPixels

                val realDm = DisplayMetrics()
                wm.defaultDisplay.getRealMetrics(realDm)
                val realHeight = realDm.heightPixels
                // getMetrics leaves out system decoration while getRealMetrics includes it. For
                // example, 2208 against 2340 returns true.
                return realHeight > hasSoftwareKeys
            }
        } catch (e: java.lang.Exception) {
            LogService.getInstance().error(Log.getStackTraceString(e))
        }
        return false
    }
}
