/*
 * Sends and receives in-process broadcasts on one fixed action through LocalBroadcastManager, so
 * only receivers registered in this app's process see them. sendBroadcast packs typed key/value
 * pairs into an Intent. registerReceiver subscribes a receiver to that same action, and
 * unregisterReceiver removes it.
 */
package com.draberio.bundle.manager.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.Serializable

import kotlin.Pair

object DRNBundleBroadcastUtil {

    /**
     * The sender and the registration filter both use this action, so changing it affects both
     * sides together.
     */
    const val ACTION_DRN_BUNDLE_MANAGER = "com.didi.drn.DRN_BUNDLE_MANAGER"

    fun sendBroadcast(context: Context, vararg extras: Pair<String, Any>) {
        val intent = Intent(ACTION_DRN_BUNDLE_MANAGER)
        extras.forEach {
            val key = it.first
            val value = it.second
            // Branch order matters: a String is also a CharSequence and a Serializable, so it is
            // caught first. Boxed numbers are matched before the Serializable branch. A value of
            // any other type is logged and skipped, and the broadcast still goes out with the
            // remaining extras.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> {
                    LogUtils.logError("sendBroadcast, Unsupported extra type")
                }
            }
        }
        LocalBroadcastManager.getInstance(
            context
        ).sendBroadcast(intent)
    }


    /**
     * Unregister the same receiver instance with unregisterReceiver, or the manager keeps holding
     * it.
     */
    fun registerReceiver(context: Context, receiver: BroadcastReceiver) {
        // The filter matches only the action, so a registered receiver gets every broadcast from
        // sendBroadcast, whatever its extras.
        val filter = IntentFilter(ACTION_DRN_BUNDLE_MANAGER)
        LocalBroadcastManager.getInstance(
            context
        ).registerReceiver(receiver, filter)
    }

    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(
            context
        ).unregisterReceiver(receiver)
    }
}
