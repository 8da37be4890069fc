/*
 * Runs a blank-screen check on a page view and picks one of two paths from a remote toggle. With
 * the switch on, the shared BlankMonitorManager instance handles the page. Otherwise a local
 * BlankMonitor is started with a strategy that buildStrategy reads from a second toggle, and its
 * results are logged and reported through TraceHelper.
 */
package com.didiglobal.express.driver.blankscreen

import android.util.Log
import android.view.View
import com.didi.blank.monitor.BlankMonitor
import com.didi.blank.monitor.IBMResultCallBack
import com.didi.blank.monitor.config.BMCheckStrategy
import com.didi.blank.monitor.utils.BMStrategyConvertUtil
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.blank.monitor.BlankMonitorManager
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.service.log.LogService

object FreightBlankMonitorManager {
    const val TAG = "BlankMonitorManager"
    /**
     * Returns null for a null name or view, or when the local path has no strategy; otherwise
     * returns the monitor from whichever path ran.
     */
    fun startBlankCheck(pageName: String?, pageView: View?): BlankMonitor? {
        if (pageName == null) {
            logMessage("page url is null")
            return null
        }
        if (pageView == null) {
            logMessage("view is null")
            return null
        }
        val pageBlankToggle: IToggle? = Apollo.n("ex_driver_check_blank_switch")
        val monitor: BlankMonitor?
        if (pageBlankToggle != null && pageBlankToggle.a()) {
            monitor = BlankMonitorManager.instance.monitor("", pageName, pageView)
        } else {
            monitor = BlankMonitor()
            val strategy = buildStrategy()
            // The monitor built above has not been started and is dropped; no check runs.
            if (strategy == null) {
                logMessage("the stragegy is null")
                return null
            } else {
                monitor.setup("", strategy).start(
                        pageName, pageView,
                        object : IBMResultCallBack {
                            // The result map is logged in full and then passed unchanged to
                            // TraceHelper.reportPageBlank.
                            override fun onResult(url: String?, blankresult: HashMap<String, Any>) {
                                logMessage("checkresult=$blankresult")
                                TraceHelper.reportPageBlank(blankresult)
                            }
                        }
                )
            }
        }
        return monitor
    }

    /**
     * Returns null both when the ex_driver_check_blank toggle is absent or off and when reading or
     * building throws, after logging the stack trace.
     */
    fun buildStrategy(): BMCheckStrategy? {
        try {
            val toggleExprDriverCheckBlank: IToggle? = Apollo.n("ex_driver_check_blank")
            if (toggleExprDriverCheckBlank != null && toggleExprDriverCheckBlank.a()) {
                // The values given with each key are "2,1,3" for the strategy text, 1.0 for the
                // blank rate and 0.01 for each sample rate.
                val bmexp = toggleExprDriverCheckBlank.c().g("strategy", "2,1,3")
                val blankrate = toggleExprDriverCheckBlank.c().i("blankrate", 1.0)
                val bmsplevel_v = toggleExprDriverCheckBlank.c().i("vrate", 0.01)
                val bmsplevel_h = toggleExprDriverCheckBlank.c().i("hrate", 0.01)
                val builder: BMCheckStrategy.Builder = BMCheckStrategy.Builder()
                return builder.setBlankRate(blankrate)
                        .setExecStrategy(BMStrategyConvertUtil.parseThresholds(bmexp))
                        .setHSampleRate(bmsplevel_h)
                        .setVSampleRate(bmsplevel_v)
                        .build()
            }
            logMessage("apollo 未配置放量，不进行检测")
        } catch (e: Exception) {
            val msg = Log.getStackTraceString(e)
            logMessage(msg)
        }
        return null
    }


    fun logMessage(msg: String) {
        LogService.getInstance().infoWithTag(TAG, msg)
    }
}
