/*
 * Reports whether the app was built debuggable by testing the FLAG_DEBUGGABLE bit in the
 * application info of the app context.
 */
package com.didi.freight.feedback.util

import android.content.pm.ApplicationInfo
import com.didi.freight.feedback.FeedbackApp

/**
 * 环境util
 */
class EnvUtil {
    companion object {
        /**
         * 判断是否处于DEBUG打包模式
         */
        fun isDebuggable(): Boolean {
            // Any exception while reading the flags yields false, so callers then see a non-debug
            // build.
            try {
                FeedbackApp.context.applicationInfo.let { info ->
                    if (info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                        return true
                    }
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }
}
