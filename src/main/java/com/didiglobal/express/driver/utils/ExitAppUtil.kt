/*
 * Implements press-back-twice-to-exit: a first press shows a toast, and a second press within 2000
 * ms finishes the Activity or, for any other context, ends the process.
 */
package com.didiglobal.express.driver.utils

import android.app.Activity
import android.content.Context
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.log.LogType
import kotlin.system.exitProcess

object ExitAppUtil {
    fun exitApp(context: Context) {
        // lastBackPressTime starts at 0, so the first press always takes the toast branch.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show(context, "再按一次返回键退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            LogService.getInstance().infoTyped(LogType.App, " 退出 app")
            if (context is Activity) {
                context.finish()
            } else {
                exitProcess()
            }
        }
    }

    private var lastBackPressTime: Long = 0

    /**
     * Returns Nothing because exitProcess(0) terminates the JVM.
     */
    fun exitProcess(): Nothing {
        System.gc()
        exitProcess(0)
    }
}
