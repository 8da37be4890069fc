/*
 * Shows Hummer-rendered views as full-screen overlays on the top activity and removes them later
 * by tag. addHummerView wraps the HMBase view in a HummerLayout inside a match-parent FrameLayout,
 * tags the wrapper and records the HMBase in the shared hummerViews map. It then attaches the
 * wrapper to either the decor view or its content frame, depending on always. hasHummerView and
 * the delayed removal look the wrapper up by the same tag in the same container, and removal
 * unprotects the JS value and drops it from the map.
 */
package com.didiglobal.express.driver.ui.hmview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils
import com.didi.hummer.render.component.view.HMBase
import com.didi.hummer.render.style.HummerLayout
import com.didiglobal.express.driver.utils.UiThreadHandler
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaJustify

class HummerViewManager(val context: Context) {

    /**
     * Both hmBase and args must be non-null or nothing happens; args must carry KEY_TAG for the
     * overlay to be found or removed later, since an untagged wrapper is attached but never
     * registered in hummerViews.
     */
    fun addHummerView(hmBase: HMBase<*>?, args: Map<String, Any?>?, always: Boolean = false) {
        if (hmBase == null) {
            return
        }

        if (args == null) {
            return
        }

        val wrapperView = FrameLayout(context)
        wrapperView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Keeps the JS value protected while the overlay is shown; the matching unprotect happens
        // only in removeHummerView, which looks the HMBase up through hummerViews by tag.
        hmBase.jsValue.protect()

        val hummerLayout = HummerLayout(context)
        hummerLayout.removeAllViews()
        // With always the content sits at the start of the main axis, otherwise it is centered on
        // it; the cross axis is centered in both cases.
        if (always) {
            hummerLayout.yogaNode?.setJustifyContent(YogaJustify.FLEX_START)
            hummerLayout.yogaNode?.setAlignItems(YogaAlign.CENTER)
        } else {
            hummerLayout.yogaNode?.setJustifyContent(YogaJustify.CENTER)
            hummerLayout.yogaNode?.setAlignItems(YogaAlign.CENTER)
        }

        hummerLayout.addView(hmBase.view)
        wrapperView.addView(hummerLayout)
        if (args.containsKey(KEY_TAG)) {
            val tag = args[KEY_TAG]
            wrapperView.tag = tag
            // The map lives in the companion and is shared by every manager, so a repeated tag
            // replaces the earlier entry.
            hummerViews[tag!!] = hmBase
        }

        val decorView = ActivityUtils.getTopActivity()?.window?.decorView
        // With always the wrapper goes straight into the decor view and so lies above the content
        // frame; otherwise it goes into the content frame. With no top activity it is attached
        // nowhere.
        if (always && decorView is ViewGroup) {
            decorView.addView(wrapperView)
        } else {
            val decorContent = decorView?.findViewById<FrameLayout>(Window.ID_ANDROID_CONTENT)
            decorContent?.addView(wrapperView)
        }
    }

    /**
     * Callers should pass the same always used when adding: with true the search starts at the
     * decor view and, being recursive, also finds wrappers inside the content frame; with false it
     * searches only the content frame.
     */
    fun hasHummerView(args: Map<String, Any?>?, always: Boolean = false): Boolean {
        if (args == null) {
            return false
        }
        if (!args.containsKey(KEY_TAG)) {
            return false
        }

        val tag = args[KEY_TAG]
        val decorView = ActivityUtils.getTopActivity()?.window?.decorView
        if (always && decorView is ViewGroup) {
            val hummerViewWrapper = decorView.findViewWithTag<FrameLayout>(tag)
            return hummerViewWrapper != null
        } else {
            val decorContentWrapper =
                decorView?.findViewById<FrameLayout>(Window.ID_ANDROID_CONTENT)
            val hummerViewWrapper = decorContentWrapper?.findViewWithTag<FrameLayout>(tag)
            return hummerViewWrapper != null
        }
    }

    fun removeHummerViewAfterDelay(args: Map<String, Any?>?, always: Boolean = false) {
        if (args == null) {
            return
        }
        if (!args.containsKey(KEY_TAG)) {
            return
        }

        // A numeric delay is truncated to milliseconds, e.g. 1500.9 becomes 1500; any other value
        // or a missing key gives 0.
        val delay: Long = if (args["delay"] is Number) {
            (args["delay"] as Number).toLong()
        } else {
            0
        }
        val decorView = ActivityUtils.getTopActivity()?.window?.decorView
        val tag = args[KEY_TAG]
        val decorContent = decorView?.findViewById<FrameLayout>(Window.ID_ANDROID_CONTENT)
        // The decor view and content frame are captured now, so removal acts on the window that
        // was on top when this was called, not when the runnable runs.
        UiThreadHandler.postDelayed(Runnable {
            removeHummerView(always, decorView, tag, decorContent)
        }, delay)
    }

    companion object {

        const val KEY_TAG = "tag"

        /**
         * Holds each tagged HMBase while its overlay is shown, keyed by the tag value; entries are
         * added in addHummerView and dropped in removeHummerView.
         */
        val hummerViews = hashMapOf<Any, HMBase<*>>()

        private fun removeHummerView(
            always: Boolean,
            decorView: View?,
            tag: Any?,
            decorContent: FrameLayout?
        ) {
            // Only the first wrapper matching the tag is removed. The JS value is unprotected and
            // the map entry dropped even when no wrapper is found.
            if (always && decorView is ViewGroup) {
                val hummerViewWrapper = decorView.findViewWithTag<FrameLayout>(tag)
                if (hummerViewWrapper != null) {
                    decorView.removeView(hummerViewWrapper)
                }
            } else if (decorContent != null) {
                val hummerViewWrapper = decorContent.findViewWithTag<FrameLayout>(tag)
                if (hummerViewWrapper != null) {
                    decorContent.removeView(hummerViewWrapper)
                }
            }

            hummerViews[tag]?.jsValue?.unprotect()
            hummerViews.remove(tag)
        }
    }
}
