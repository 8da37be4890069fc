/*
 * Builds one Omega event per call from the type code, the message, a fixed SDK version string and
 * the string form of WsgSecInfo.c0().
 */
package com.didi.tools.performance.hook.utils

import com.didichuxing.omega.sdk.Omega
import com.didichuxing.security.safecollector.WsgSecInfo
import java.util.HashMap

class ReportUtils {
    companion object {
        const val TRACK_EVENT_NAME = "tech_thread_suspend_abort_hook"
        const val TYPE_ABORT_HOOK_INIT = "0" // hook 成功并统计耗时
        const val TYPE_ABORT_HOOK_ERROR = "1" // hook 出错时上报
        const val TYPE_ABORT_HOOK_TIME_OUT = "2" // 线程挂起超时时上报

        @JvmStatic
        fun report(type: String, msg: String) {
            val paramMap = HashMap<String, Any>()
            paramMap["type"] = type
            // As used by ThreadSuspendAbortHook, msg holds a duration in milliseconds for type
            // "0", a stack text for type "2" and error text for type "1".
            paramMap["msg"] = msg
            paramMap["sdk_ver"] = "0.1.12"
            paramMap["model"] = WsgSecInfo.c0().toString()
            Omega.trackEvent(TRACK_EVENT_NAME, paramMap)
        }
    }
}
