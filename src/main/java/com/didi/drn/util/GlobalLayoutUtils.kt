/*
 * Keeps an activity's content view above the soft keyboard by switching the window to
 * adjust-resize and then setting the content child's height by hand on each global layout.
 * applyConfig records the original soft input mode and, after the next layout pass, the starting
 * visible height and the listener; detach restores both and removes the listener. lastUsableHeight
 * stops heights from being recomputed when the visible area has not changed.
 */
package com.didi.drn.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class GlobalLayoutUtils(private val activity: Activity, private var fullScreen: Boolean = true) :
    IWindowConfigAssistant {
    /**
     * Soft input mode in place before applyConfig, put back by detach.
     */
    private var originalSoftInputMode = 0

    private var TAG = "GlobalLayoutUtils"
    private var contentChild: View? = null
    private var contentLayoutParams: FrameLayout.LayoutParams? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            onGlobalLayout()
        }
    private var lastUsableHeight = 0
    private val assisting = AtomicBoolean(false)

    override fun isConfigEnabled(): Boolean {
        return assisting.get()
    }

    override fun applyConfig() {
        Logger.logTagged(TAG, "assist() called")
        assisting.set(true)
        // The cast throws if the content view is not a FrameLayout; its first child is the view
        // that gets resized.
        contentChild = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)

        // Posted so the visible frame and layout params are read after the child has been laid
        // out.
        contentChild?.post { setupLayout() }
        val attributes = activity.window.attributes
        originalSoftInputMode = attributes.softInputMode
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
    val originHeight = AtomicInteger(0)
    private fun setupLayout() {
        originHeight.set(computeVisibleHeight())
        contentChild?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        contentLayoutParams =
            contentChild?.layoutParams as? FrameLayout.LayoutParams
    }

    override fun detach() {
        if (!assisting.get()) {
            return
        }
        assisting.set(false)
        activity.window.setSoftInputMode(originalSoftInputMode)
        val h = originHeight.get()
        Logger.logTagged(TAG, "detach() called with :originHeight $h")
        // A zero height, as when setupLayout has not run yet, leaves the content height alone.
        if (h > 0) {
            contentLayoutParams?.height = h
            contentChild?.requestLayout()
        }
        if (contentChild != null) {
            Logger.logTagged(TAG, "detach() called with: removeOnGlobalLayoutListener")
            contentChild?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            contentChild = null
        }
    }

    private fun computeVisibleHeight(): Int {
        val r = Rect()
        contentChild?.getWindowVisibleDisplayFrame(r)
        // Full screen counts from the window top, so the visible frame's bottom edge is the
        // height; otherwise the frame's top offset is subtracted.
        return if (fullScreen) r.bottom else (r.bottom - r.top)
    }

    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0

    }

    private fun onGlobalLayout() {
        possiblyResizeContent(activity)
    }

    private fun possiblyResizeContent(activity: Activity) {
        if (contentChild == null) return
        val usableHeightNow = computeVisibleHeight()
        if (usableHeightNow != lastUsableHeight) {
            var usableHeightSansKeyboard = contentChild?.rootView?.height
            var heightDifference = usableHeightSansKeyboard?.minus(usableHeightNow)
            Logger.logTagged(
                TAG,
                "possiblyResizeChildOfContent() called with: usableHeightSansKeyboard = $usableHeightSansKeyboard ,usableHeightNow = $usableHeightNow ,heightDifference = $heightDifference"
            )
            // A negative difference means the visible bottom exceeds the root height, which the
            // code handles by measuring against the root width instead.
            if (heightDifference != null && heightDifference < 0) {
                // 高度差为负时改用根视图宽度计算
                usableHeightSansKeyboard = contentChild?.rootView?.width
                heightDifference = usableHeightSansKeyboard?.minus(usableHeightNow)
            }
            if (heightDifference != null && usableHeightSansKeyboard != null) {
                // Example: root 2400, visible 1400 gives a 1000 difference, over a quarter (600),
                // so the keyboard is taken as shown and height becomes 1400; a 120 difference with
                // a 120 navigation bar gives 2280; smaller differences use the visible height.
                if (heightDifference > usableHeightSansKeyboard / 4) {
                    contentLayoutParams?.height = usableHeightSansKeyboard - heightDifference
                } else if (heightDifference >= getNavigationBarHeight(activity)) {
                    contentLayoutParams?.height =
                        usableHeightSansKeyboard - getNavigationBarHeight(activity)
                } else {
                    contentLayoutParams?.height = usableHeightNow
                }
            }
        }

        contentChild?.requestLayout()
        lastUsableHeight = usableHeightNow
    }
}
