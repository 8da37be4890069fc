package com.didi.freight.feedback.screenshot

import android.content.Context

/**
 * Makes the screenshot monitor. When sharing is on, a new screenshot goes to the share callback
 * instead of the feedback popup.
 */
object FbScreenShotMonitorFactory {
    var shareEnabled: Boolean = false
        private set
    var shareCallback: ((String) -> Unit)? = null
        private set

    fun configure(shareEnabled: Boolean, shareCallback: (String) -> Unit) {
        this.shareEnabled = shareEnabled
        this.shareCallback = shareCallback
    }

    fun createMonitor(context: Context?): IFbScreenShotMonitor = FbContentProviderMonitor(context)
}
