/*
 * Screen geometry helpers: the status bar height in pixels and a view's position within its
 * window.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import android.view.View
import com.didiglobal.express.driver.service.log.LogService

object ScreenUtils {

    //获取状态栏高度
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var statusHeight = 0
        try {
            // The first attempt reads the dimen id by reflection on the internal R class. Any
            // exception, or a result of zero, falls through to the public getIdentifier lookup
            // below.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val obj = clazz.newInstance()
            val height = clazz.getField("status_bar_height")[obj].toString().toInt()
            statusHeight = context.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            //如果方法一获取不到，则使用方法二
        }
        if (statusHeight > 0) {
            return statusHeight
        }
        try {
            val resources = context.resources
            statusHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android")
            )
        } catch (e: Exception) {
            // If both lookups fail, the error is only logged and the method returns 0.
            LogService.getInstance().warn(e.stackTraceToString())
        }
        return statusHeight
    }

    /**
     * 获取 View 坐标
     * @param v - view
     * @return - 长度为 2 的 int 数组，0 为 x 坐标， 1 为 y 坐标
     */
    @JvmStatic
    fun getViewLocation(v: View): IntArray {
        val viewLocation = IntArray(2)
        // The coordinates are relative to the view's window, not the whole screen.
        v.getLocationInWindow(viewLocation)
        return viewLocation
    }
}
