/*
 * Gates the thread suspend hook on the Apollo key thread_suspend_abort_hook and on a model list
 * read under black_models.
 */
package com.didi.tools.performance.hook.utils

import android.text.TextUtils
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.security.safecollector.WsgSecInfo

class ApolloUtils {
    companion object {
        const val switchKey = "thread_suspend_abort_hook"
        const val blackModelsKey = "black_models"

        // Enabled unless the device model is in the comma-separated black list.
        @JvmStatic
        fun isEnabledForDevice(): Boolean {
            val toggle = Apollo.o(switchKey, false)
            // When a() on the object from Apollo.o is false, the result is false no matter what
            // the list holds.
            if (!toggle.a()) {
                return false
            } else {
                val blackModelsExp = toggle.c()
                val blackModels = blackModelsExp.b(blackModelsKey, "")
                // A null or empty list enables every device.
                if (blackModels.isNullOrEmpty()) {
                    return true
                }
                val model = WsgSecInfo.c0()
                // Each entry is trimmed and compared exactly with WsgSecInfo.c0(), so " A1, B2 "
                // blocks B2 but not b2. Blank entries, such as the one between ",,", are skipped.
                for (item in blackModels.split(",")) {
                    val trimmed = item.trim()
                    if (!trimmed.isNullOrEmpty() && TextUtils.equals(trimmed, model)) {
                        return false
                    }
                }
                return true
            }
        }
    }
}
