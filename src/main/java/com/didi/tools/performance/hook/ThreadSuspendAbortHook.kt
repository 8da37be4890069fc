/*
 * Runs a one-time native setup when ApolloUtils allows it for this device: it calls
 * ShadowHook.k(), then IoThreadHook.loadLib(), then registers a callback with
 * maskNativeThreadSuspendTimeoutAbort. The callback turns errors and timeout stacks into
 * ReportUtils events. The elapsed setup time is reported once registration returns.
 */
package com.didi.tools.performance.hook

import android.os.SystemClock
import com.bytedance.shadowhook.ShadowHook
import com.didi.tools.performance.hook.utils.ApolloUtils
import com.didi.tools.performance.hook.utils.ReportUtils
import java.util.concurrent.atomic.AtomicBoolean

class ThreadSuspendAbortHook {
    companion object {
        private val initialized = AtomicBoolean(false)

        @JvmStatic
        fun install() {
            try {
                // The flag is set before the device check, so a call made while the switch is off
                // still blocks every later attempt in this process, and a failed setup is never
                // retried.
                if (initialized.getAndSet(true)) {
                    return
                }
                if (!ApolloUtils.isEnabledForDevice()) {
                    return
                }
                val start = SystemClock.uptimeMillis()
                ShadowHook.k()
                IoThreadHook.loadLib()
                IoThreadHook.maskNativeThreadSuspendTimeoutAbort(object : ThreadSuspendTimeoutCallback {
                    override fun onError(message: String?) {
                        ReportUtils.report(ReportUtils.TYPE_ABORT_HOOK_ERROR, message ?: "")
                    }

                    override fun triggerSuspendTimeout(stacks: String?) {
                        ReportUtils.report(ReportUtils.TYPE_ABORT_HOOK_TIME_OUT, stacks ?: "")
                    }
                })
                // The duration is measured with uptimeMillis. For example, a start of 1000 and an
                // end of 1042 are reported as the string "42".
                val duration = SystemClock.uptimeMillis() - start
                ReportUtils.report(ReportUtils.TYPE_ABORT_HOOK_INIT, duration.toString())
            } catch (e: Throwable) {
                ReportUtils.report(ReportUtils.TYPE_ABORT_HOOK_ERROR, e.message ?: "")
            }
        }
    }
}
