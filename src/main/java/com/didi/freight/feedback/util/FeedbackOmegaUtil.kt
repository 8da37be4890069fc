/*
 * Sends tracking events either straight to Omega, tagged with a build-environment flag, or through
 * the callback set on FeedbackApp.
 */
package com.didi.freight.feedback.util

import com.didi.freight.feedback.FeedbackApp
import com.didichuxing.omega.sdk.Omega
import java.util.HashMap

class FeedbackOmegaUtil {

    companion object {
        const val TAG = "FeedbackOmegaUtil"

        /**
         * Omega 数据埋点
         */
        @JvmStatic
        fun trackEvent(id: String, map: Map<String, Any?>? = null) {
            // Copies into a new map so the caller's map is left unchanged. The env entry then
            // overwrites any caller value: 0 when debuggable, 1 otherwise.
            val newMap = HashMap<String, Any?>()
            map?.let {
                newMap.putAll(it)
            }
            newMap["env"] = if (EnvUtil.isDebuggable()) 0 else 1
            LogUtilFeedback.logTrace(TAG, "埋点信息: $id, $newMap")
            Omega.trackEvent(
                id,
                newMap
            )
        }

        /**
         * 通过FeedbackApp中设置的回调上报埋点
         */
        @JvmStatic
        fun trackCallback(id: String, map: HashMap<String, Any?>? = null) {
            // Does nothing when no callback is set, and adds no env entry.
            FeedbackApp.trackCallback?.trackEvent(id, map)
        }
    }
}
