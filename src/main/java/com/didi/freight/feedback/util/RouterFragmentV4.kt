/*
 * Does the same request-code-to-callback routing as RouterFragment, but on the androidx Fragment.
 * launchActivity registers the callback under a fresh code and starts the intent directly, and
 * onActivityResult removes the entry and hands it the result. The instance is retained so pending
 * callbacks outlive configuration changes.
 */
package com.didi.freight.feedback.util

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import java.util.Random

class RouterFragmentV4 : Fragment() {


    val random = Random()
    /**
     * Pending request codes mapped to callbacks, filled by launchActivity and drained by
     * onActivityResult.
     */
    val callbacks = SparseArray<ActivityLauncher.Callback>()

    fun launchActivity(intent: Intent?, callback: ActivityLauncher.Callback) {
        val requestCode = allocateRequestCode()
        callbacks.put(requestCode, callback)
        // Unlike RouterFragment there is no null or resolve check: a null intent throws here,
        // after the callback has already been stored.
        startActivityForResult(intent!!, requestCode)
    }

    // Picks a random request code not yet in use, giving up after 10 tries
    fun allocateRequestCode(): Int {
        var requestCode: Int
        var i = 0
        while (true) {
            // Draws 0..65534; after ten draws the last one is returned even if it is still in use.
            requestCode = random.nextInt(65535)
            i++
            if (callbacks.indexOfKey(requestCode) < 0 || i >= 10) break
        }
        return requestCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = callbacks.get(requestCode)
        callbacks.remove(requestCode)
        // The entry is removed first, so each callback runs at most once.
        callback?.onResult(resultCode, data)
    }


    companion object {
        fun newInstance(): RouterFragmentV4 {
            return RouterFragmentV4()
        }
    }
}
