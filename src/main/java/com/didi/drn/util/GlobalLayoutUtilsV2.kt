/*
 * Changes the activity window's soft-input mode while the config is applied and puts back the
 * saved mode on detach. An atomic flag records whether the config is applied. Only the first
 * applyConfig of each cycle saves the original mode, so repeated calls never overwrite it with the
 * mode set here. API 31 and above get ADJUST_NOTHING, and older versions get ADJUST_RESIZE.
 */
package com.didi.drn.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import java.util.concurrent.atomic.AtomicBoolean

class GlobalLayoutUtilsV2(private val activity: Activity, private var fullScreen: Boolean = true) :
    IWindowConfigAssistant {
    private var originalSoftInputMode = 0

    private var TAG = "GlobalLayoutUtilsV2"
    private var contentChild: View? = null
    private val assisting = AtomicBoolean(false)
    override fun isConfigEnabled(): Boolean {
        return assisting.get()
    }

    override fun applyConfig() {
        Logger.logTagged(TAG, "assist() called")
        val alreadyAssisting = assisting.getAndSet(true)
        // The cast assumes the content view is a FrameLayout. getChildAt(0) returns null when it
        // has no children, and detach allows for that.
        contentChild = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
        val attributes = activity.window.attributes
        if (!alreadyAssisting) {
            originalSoftInputMode = attributes.softInputMode
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun detach() {
        // A detach without a prior applyConfig returns before it can restore an unsaved mode of 0.
        if (!assisting.get()) {
            return
        }
        assisting.set(false)
        activity.window.setSoftInputMode(originalSoftInputMode)
        // The re-layout lets the content child pick up the restored soft-input mode.
        contentChild?.requestLayout()
        if (contentChild != null) {
            Logger.logTagged(TAG, "detach() called with: removeOnGlobalLayoutListener")
            contentChild = null
        }
    }
}
