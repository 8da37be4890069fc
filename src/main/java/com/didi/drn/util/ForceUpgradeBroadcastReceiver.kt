/*
 * Broadcast receiver that tells a React host its containers must upgrade when a bundle manager
 * broadcast names the same bundle this receiver was created for. The host is held weakly, so once
 * it has been collected the broadcast is ignored.
 */
package com.didi.drn.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.facebook.react.runtime.DRNReactHostDelegate

import java.lang.ref.WeakReference

class ForceUpgradeBroadcastReceiver(
    private val bundleName: String,
    rnInstance: WeakReference<DRNReactHostDelegate>
)  : BroadcastReceiver() {
    private val rnInstanceRef: WeakReference<DRNReactHostDelegate> = rnInstance
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        if (intent.action == "com.didi.drn.DRN_BUNDLE_MANAGER") {
            // status is only logged; it does not affect whether the upgrade is notified.
            val status = intent.getIntExtra("status", 0)
            Logger.logTagged("DRN, LocalBroadcast", "Received status: $status")
            val bundleName = intent.getStringExtra("bundleName") ?: ""
            Logger.logTagged(
                "DRN, LocalBroadcast",
                "Received bundleName: $bundleName ,cur bundleName is ${this.bundleName}"
            )
            if (this.bundleName == bundleName) {
                val rnHost = rnInstanceRef.get()
                rnHost?.notifyContainersUpgrade()
            }
        }
    }
}
