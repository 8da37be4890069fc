/*
 * Reads the window views and layout params held by the hidden WindowManagerGlobal singleton
 * through reflection. The class, its instance and the two private fields are each looked up once
 * on first use and kept. Any failed lookup logs a stack trace and leaves null, which makes both
 * list getters return an empty list instead of throwing.
 */
package com.didiglobal.express.driver.floatingwindow

import android.util.Log
import android.view.View
import android.view.WindowManager
import com.didiglobal.express.driver.service.log.LogService
import java.lang.reflect.Field

object WindowUtil {

    /**
     * 找窗口关键元素
     */
    private val windowManagerGlobalClassLazy = lazy(LazyThreadSafetyMode.NONE) {
        try {
            Class.forName("android.view.WindowManagerGlobal")
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e))
            null
        }
    }

    /**
     * Depends on the class lookup; a missing class yields null without invoking getInstance.
     */
    private val windowManagerGlobalInstanceLazy = lazy(LazyThreadSafetyMode.NONE) {
        val windowManagerGlobalClass = getWindowManagerGlobalClass()
        try {
            windowManagerGlobalClass?.getMethod("getInstance")?.invoke(null)
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e))
            null
        }
    }

    /**
     * isAccessible is set so that the private field can be read by get() later.
     */
    private val mViewsFieldLazy = lazy(LazyThreadSafetyMode.NONE) {
        try {
            getWindowManagerGlobalClass()?.getDeclaredField("mViews")?.apply { isAccessible = true }
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e))
            null
        }
    }

    private val mParamsFieldLazy = lazy(LazyThreadSafetyMode.NONE) {
        try {
            getWindowManagerGlobalClass()?.getDeclaredField("mParams")?.apply { isAccessible = true }
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e))
            null
        }
    }

    private fun getWindowManagerGlobalClass() = windowManagerGlobalClassLazy.value

    private fun getViewsField(): Field? = mViewsFieldLazy.value

    private fun getParamsField(): Field? = mParamsFieldLazy.value

    private fun getWindowManagerGlobalInstance() = windowManagerGlobalInstanceLazy.value

    /**
     * WindowAlertManager indexes getLayoutParamsList with a position found in this list, so the
     * two results are used as parallel lists.
     */
    @Suppress("UNCHECKED_CAST")
    fun getViewList(): List<View> {
        return try {
            val instance = getWindowManagerGlobalInstance()
            val field = if (instance != null) getViewsField() else null
            if(instance != null && field != null) {
                // Only the ArrayList type is checked here; element types are erased, so a mismatch
                // would surface only when an element is used.
                field.get(instance) as ArrayList<View>
            } else ArrayList()
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e))
            ArrayList()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getLayoutParamsList(): List<WindowManager.LayoutParams> {
        return try {
            val instance = getWindowManagerGlobalInstance()
            // The field is looked up only when the singleton instance was obtained.
            val field = if (instance != null) getParamsField() else null
            if(instance != null && field != null) {
                field.get(instance) as ArrayList<WindowManager.LayoutParams>
            } else ArrayList()
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e))
            ArrayList()
        }
    }

    private const val TAG = "ExpressDriver_-WindowUtil"
}
