/*
 * Shows a styled toast requested from the React Native side. The work is posted to the UI thread
 * and uses the application context, so it does not depend on an Activity.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.util.Log
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeToastSpec
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.ToastUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeToast(context: ReactApplicationContext?) : NativeToastSpec(context) {

    override fun show(options: ReadableMap?) {
        UIThreadUtil.post {
            try {
                val context = DriverApplication.getInstance().application
                // A missing "style" key falls back to the normal style.
                // A null options or message shows nothing.
                val style =
                    if (options != null && options.hasKey("style")) options.getInt("style").toLong() else ToastUtils.NORMAL_STYLE
                options?.getString("message")?.let { message ->
                    ToastUtils.showStyledToast(context, message, style)
                }
            } catch (e: Exception) {
                // Any failure, such as a key holding the wrong type, is logged and the toast is
                // dropped.
                LogService.getInstance().errorWithTag(
                    "got error", Log.getStackTraceString(e)
                )
            }
        }
    }

    companion object {
        const val NAME = "NativeToast"
    }
}
