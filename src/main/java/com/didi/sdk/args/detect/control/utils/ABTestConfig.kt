/*
 * Both gates return true unconditionally, so disk and launcher optimisation are always allowed.
 */
package com.didi.sdk.args.detect.control.utils

import android.app.Application

object ABTestConfig {
    fun allowDiskOpt(): Boolean {
        return true
    }

    fun allowLauncherOpt(application: Application): Boolean {
        return true
    }
}
