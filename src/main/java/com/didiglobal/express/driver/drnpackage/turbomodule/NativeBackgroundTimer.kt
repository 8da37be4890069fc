/*
 * Gives JavaScript a timer that resolves a promise with its own id after a delay, scheduled on a
 * Handler bound to the main looper.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.os.Handler
import android.os.Looper
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeBackgroundTimerSpec
import com.didiglobal.express.driver.drnpackage.utils.resolvePromiseIfActive
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class NativeBackgroundTimer(context: ReactApplicationContext?): NativeBackgroundTimerSpec(context) {
    companion object {
        const val NAME = "NativeBackgroundTimer"
    }

    override fun setTimeout(
        timerId: String?,
        delay: Double,
        promise: Promise?
    ) {
        // A null or empty id is resolved at once instead of being scheduled.
        if (timerId == null ||  timerId == "") { // 输入校验
            resolvePromiseIfActive(promise, reactApplicationContext, timerId)
        } else {
            // The delay in milliseconds is truncated, so 250.7 becomes 250. The context is handed
            // to resolvePromiseIfActive when the timer fires, not when it is scheduled.
            Handler(Looper.getMainLooper()).postDelayed({
                resolvePromiseIfActive(promise, reactApplicationContext, timerId)
            }, delay.toLong())
        }
    }
}
