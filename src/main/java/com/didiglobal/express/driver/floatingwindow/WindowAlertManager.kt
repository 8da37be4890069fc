/*
 * Counts the process's windows that carry the activity's tokens or no token, and reports whether
 * they exceed the allowed floating-widget count.
 */
package com.didiglobal.express.driver.floatingwindow

import android.app.Activity
import com.didiglobal.express.driver.util.AppUtil

object WindowAlertManager {

    @JvmStatic
    fun hasOtherWindowsAbove(activity: Activity): Boolean {
        // 当前Activity的decorView
        val decorView = activity.window.decorView
        val activityToken = decorView.windowToken
        // 找到当前Activity在窗口列表的索引
        val viewList = WindowUtil.getViewList()
        // An unlisted decor view gives index -1, so getOrNull yields null and the method returns
        // false.
        val viewIndex = viewList.indexOfFirst { it == decorView }
        val layoutParamsList = WindowUtil.getLayoutParamsList()
        // 当前Activity的Token
        val appToken = (layoutParamsList.getOrNull(viewIndex) ?: return false).token
        // 允许的窗口数量
        val floatingWidgetWindowCount = if (AppUtil.isSdkAvailable()) 2 else 1
        val allTokenCount = layoutParamsList.map { it.token }
            .filter { it == activityToken || it == null || it == appToken }
            .size
        // With the SDK available, three matching windows return true and two return false.
        return allTokenCount > floatingWidgetWindowCount
    }
}
