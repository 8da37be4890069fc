/*
 * Reports screen dimensions to React Native as a map. getScreenInfo combines the full display size
 * from getRealScreenSize, the height left after system bars from getUsableScreenSize, and the
 * status bar height, converting these pixel values with DPUtil.c. It then adds fixed navigation
 * bar, tab bar and bottom safe area values. Both size helpers query the WindowManager, using
 * WindowMetrics on Android 11 and later and the deprecated Display API before that.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

import com.didi.hummer.render.utility.DPUtil
import com.didi.hummer.utils.BarUtils
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeScreenServiceSpec
import com.didiglobal.express.driver.utils.BottomNavigationBarUtils
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap

class NativeScreenService(private val reactContext: ReactApplicationContext?): NativeScreenServiceSpec(reactContext) {
    companion object {
        const val NAME = "NativeScreenService"
    }
    /**
     * Returns (width, height) in pixels, including system bar areas: the window bounds on R and
     * later, or the display's real metrics on earlier versions.
     */
    private fun getRealScreenSize(context: Context): Pair<Int, Int> {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            Pair(bounds.width(), bounds.height())
        } else {
            // Android 10 及以下
            @Suppress("DEPRECATION")
            val display = windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getRealMetrics(metrics)
            Pair(metrics.widthPixels, metrics.heightPixels)
        }
    }

    /**
     * On R and later, subtracts the system bar insets from the window bounds, counting the insets
     * even when the bars are hidden. For example, 1080x2400 with an 80 top inset and a 120 bottom
     * inset gives 1080x2200. Earlier versions return the getMetrics size unchanged.
     */
    private fun getUsableScreenSize(context: Context): Pair<Int, Int> {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用 WindowMetrics
            val windowMetrics = windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets
            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )

            // 计算减去系统栏后的可用区域
            val usableWidth = windowMetrics.bounds.width() - insets.left - insets.right
            val usableHeight = windowMetrics.bounds.height() - insets.top - insets.bottom

            Pair(usableWidth, usableHeight)
        } else {
            // Android 10 及以下
            @Suppress("DEPRECATION")
            val display = windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getMetrics(metrics)

            // 这个值在较老设备上可能已经减去了某些系统栏区域
            Pair(metrics.widthPixels, metrics.heightPixels)
        }
    }

    override fun getScreenInfo(): WritableMap {
        var screenConfig = hashMapOf<String, Any?>()
        // 获取状态栏高度
        val statusBarHeight = BarUtils.c(reactApplicationContext)
        val (screenWidth: Int, screenHeight: Int) = getRealScreenSize(reactApplicationContext)
        // 以分栏模块为例，获取的可见区域高度应该是：实际屏幕高度 - 状态栏 -  导航栏
        val (_, availableHeight) = getUsableScreenSize(reactApplicationContext)
        // Only statusBarHeight, width, height and availableHeight go through DPUtil.c.
        // navigationBarHeight and tabBarHeight below are fixed numbers placed in the map
        // unchanged, whatever the device.
        screenConfig["statusBarHeight"] = DPUtil.c(reactApplicationContext, statusBarHeight)
        screenConfig["width"] = DPUtil.c(reactApplicationContext, screenWidth)
        screenConfig["height"] = DPUtil.c(reactApplicationContext, screenHeight)
        // On R and later the usable height has already lost the top inset, so the status bar is added back. E.g.
        // 2400 real height, 80 status bar, 120 nav bar: 2200 + 80 = 2280 before DPUtil.c.
        screenConfig["availableHeight"] = DPUtil.c(
            reactApplicationContext,
            availableHeight + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) statusBarHeight else 0
        )
        screenConfig["navigationBarHeight"] = 50

        screenConfig["tabBarHeight"] = 60

        // safeAreaBottom is 0 when there is no current activity or when BottomNavigationBarUtils
        // reports a navigation bar, and 24 otherwise.
        val activity = reactContext?.currentActivity
        val safeAreaBottom = activity?.let {
            if (BottomNavigationBarUtils.hasNavigationBar(it)) {
                0
            } else {
                24
            }
        }?:0

        screenConfig["safeAreaBottom"] = safeAreaBottom
        // GsonConverter turns the HashMap into the WritableMap that is returned to JS.
        return GsonConverter.toWritableMap(screenConfig, false)
    }
}
