/*
 * Starts activities for a result and sends each result to a callback. A random request code is
 * allocated and its callback is stored in the map before the activity is launched.
 * onActivityResult then looks up that code, removes the entry and calls the callback with the
 * result code and data. Retaining the instance keeps the map across configuration changes. If the
 * launch throws, the entry is removed at once and the callback receives RESULT_CANCELED.
 */
package com.didi.freight.feedback.util

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import java.util.Random

class RouterFragment : Fragment() {

    val random = Random()
    /**
     * Pending callbacks keyed by request code; each entry lives from launch until its result
     * arrives or its launch fails.
     */
    val callbacks = SparseArray<ActivityLauncher.Callback>()

    fun launchActivity(intent: Intent?, callback: ActivityLauncher.Callback) {
        // The callback is registered before the launch, so the result can find it and the failure
        // path has an entry to remove.
        val requestCode = allocateRequestCode()
        callbacks.put(requestCode, callback)
        if (activity != null && intent != null) {
            // If no activity resolves the intent, the launch is still tried, but inside a try so
            // that a thrown exception becomes a cancelled result.
            if (intent.resolveActivity(activity.packageManager) != null) {
                startActivityForResult(intent, requestCode)
            } else {
                try {
                    startActivityForResult(intent, requestCode)
                } catch (e: Exception) {
                    LogUtilFeedback.logWarning("RouterFragment", "startActivityForResult")
                    callbacks.remove(requestCode)
                    callback.onResult(Activity.RESULT_CANCELED, null)
                }
            }
        }
    }

    // Picks a random request code not yet in use, giving up after 10 tries
    fun allocateRequestCode(): Int {
        var requestCode: Int
        var i = 0
        while (true) {
            // nextInt(65535) returns 0 to 65534, so every code fits in 16 bits.
            requestCode = random.nextInt(65535)
            i++
            if (callbacks.indexOfKey(requestCode) < 0 || i >= 10) break
        }
        return requestCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the callbacks map, alive when the host activity is
        // recreated.
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = callbacks.get(requestCode)
        // The entry is removed before the callback runs, so each code is answered once; an unknown
        // code finds null and nothing is called.
        callbacks.remove(requestCode)
        callback?.onResult(resultCode, data)
    }

    companion object {
        fun newInstance(): RouterFragment {
            return RouterFragment()
        }
    }
}
