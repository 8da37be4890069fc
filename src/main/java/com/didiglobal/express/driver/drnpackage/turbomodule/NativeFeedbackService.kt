/*
 * Connects JavaScript feedback calls (screenshot upload, preview, removal, album pick, camera
 * capture and submission) to one FeedbackServer owned by this module. Each method first checks the
 * incoming map and the current activity, then forwards the call. Methods that take a promise
 * reject it with INVALID_PARAMS or NO_ACTIVITY when a check fails, and otherwise pass it on for
 * FeedbackServer to settle. Methods without a promise return silently on bad input.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeFeedbackServiceSpec
import com.didiglobal.express.driver.utils.FeedbackServer
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeFeedbackService(context: ReactApplicationContext?) :
    NativeFeedbackServiceSpec(context) {

    private val feedbackServer = FeedbackServer()

    override fun uploadScreenshot(params: ReadableMap?, promise: Promise?) {
        // A null params yields a null map, which isNullOrEmpty treats the same as an empty one, so
        // both cases reject with the same code.
        val param = params?.toHashMap()
        if (param.isNullOrEmpty()) {
            promise?.reject("INVALID_PARAMS", "params is null or empty")
            return
        }

        // Only the photoPath key is read here; any other entries in the map are ignored.
        val photoPath = param["photoPath"]
        if (photoPath == null) {
            promise?.reject("INVALID_PARAMS", "photoPath is null")
            return
        }

        val activity = reactApplicationContext.currentActivity
        if (activity == null) {
            promise?.reject("NO_ACTIVITY", "currentActivity is null")
            return
        }

        // The promise is handed over still pending, and FeedbackServer must resolve or reject it.
        feedbackServer.uploadPhoto(photoPath as String, activity, promise)
    }

    override fun previewMedia(params: ReadableMap?) {
        val param = params?.toHashMap()
        if (param.isNullOrEmpty()) {
            return
        }

        // A missing key makes the call a no-op, and nothing is reported back to JavaScript.
        val photoPath = param["photoPath"] ?: return

        // With no current activity the preview is skipped silently, unlike the promise-based
        // methods, which reject.
        reactApplicationContext.currentActivity?.also { feedbackServer.previewPhoto(photoPath as String, it) }
    }

    override fun removeMedia(params: ReadableMap?) {
        val param = params?.toHashMap()
        if (param.isNullOrEmpty()) {
            return
        }

        val photoPath = param["photoPath"] ?: return

        // Removal needs no activity, so it runs even when none is in front.
        feedbackServer.removePhoto(photoPath as String)
    }

    /**
     * With no current activity the promise is rejected with NO_ACTIVITY.
     */
    override fun selectFromAlbum(promise: Promise?) {
        // Because also returns its non-null receiver, the reject branch runs only when the context
        // or activity is null.
        reactApplicationContext?.currentActivity?.also { feedbackServer.selectPhoto(it, promise) }
            ?: promise?.reject("NO_ACTIVITY", "currentActivity is null")
    }

    override fun submitData(params: ReadableMap?) {
        val param = params?.toHashMap()
        if (param.isNullOrEmpty()) {
            return
        }

        // The whole converted map is forwarded, not just one field.
        reactApplicationContext?.currentActivity?.also { feedbackServer.submitFeedback(it, param) }
    }

    override fun takePhoto(promise: Promise?) {
        reactApplicationContext?.currentActivity?.also { feedbackServer.takeAndUploadPhoto(it, promise) }
            ?: promise?.reject("NO_ACTIVITY", "currentActivity is null")
    }

    companion object {
        const val TAG = "NativeFeedbackService"
        const val NAME = "NativeFeedbackService"
    }
}
