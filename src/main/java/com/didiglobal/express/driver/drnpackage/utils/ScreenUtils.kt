/*
 * Reads screen geometry from a context: a view's position in its window, the display size in
 * pixels with and without system decorations, and the density values from the display metrics.
 * Each call queries the WindowManager or resources afresh and keeps no state, so any instance
 * gives the same answers.
 */
package com.didiglobal.express.driver.drnpackage.utils

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager

class ScreenUtils {
    fun getViewLocation(view: View): IntArray {
        val location = IntArray(2)
        // Fills [x, y] with the view's top-left corner relative to its window, not to the screen.
        view.getLocationInWindow(location)
        return location
    }

    /**
     * 获得屏幕宽度，单位像素
     * @param context
     * @return
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        // getSize reports the app-usable area, which can leave out system bars such as the
        // navigation bar; the getReal* methods below use getRealSize, which includes them.
        wm.defaultDisplay.getSize(outSize)
        return outSize.x
    }

    /**
     * 获得屏幕高度，单位像素
     * @param context
     * @return
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        wm.defaultDisplay.getSize(outSize)
        return outSize.y
    }

    /**
     * 获得真实屏幕高度，单位像素
     * @param context
     * @return
     */
    fun getRealScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        // Full physical display height, including system decorations.
        wm.defaultDisplay.getRealSize(outSize)
        return outSize.y
    }

    /**
     * 获得真实屏幕宽度，单位像素
     * @param context
     * @return
     */
    fun getRealScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        wm.defaultDisplay.getRealSize(outSize)
        return outSize.x
    }

    /**
     * 获得屏幕密度
     * @param context
     * @return
     */
    fun getDensity(context: Context): Float {
        val dm = context.resources.displayMetrics
        return dm.density
    }

    /**
     * 获得屏幕dpi
     * @param context
     * @return
     */
    fun getDensityDpi(context: Context): Int {
        val dm = context.resources.displayMetrics
        // densityDpi is the dots-per-inch bucket, such as 480, while getDensity returns the scale
        // factor, such as 3.0.
        return dm.densityDpi
    }
}
