/*
 * Base for views drawn over an activity through its WindowManager: subclasses supply the view, its
 * layout params and a position callback, and show adds the view after removing the one it
 * previously held. showSafely waits until the activity's decor view has a window token and
 * swallows any exception from show. snapToEdge moves the view to the nearer left or right screen
 * edge with a 200 ms linear animation, each frame writing lp and reporting the position through
 * onPositionChanged.
 */
package com.didi.drn.debugpanel.floatwindow.base

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

abstract class BaseFloatWindow {

    /**
     * Both are set only by show; calling snapToEdge, animateMove or moveTo before show throws
     * because these are still uninitialized.
     */
    lateinit var wm: WindowManager
    lateinit var lp: WindowManager.LayoutParams

    var floatView: View? = null

    fun show(activity: Activity?) {
        if (activity == null) return
        wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        removeFloatView()
        lp = createLayoutParams(activity)
        val view = createView(activity)
        // floatView is assigned only after addView returns, so a failed add leaves it null.
        wm.addView(view, lp)
        floatView = view
    }

    fun showSafely(activity: Activity) {
        // Without a window token the decor view is not attached yet and adding a window would
        // fail, so show is posted to run on the decor view instead.
        if (activity.window?.decorView?.windowToken == null) {
            activity.window?.decorView?.post {
                runCatching { show(activity) }
            }
            return
        }
        runCatching { show(activity) }
    }

    protected abstract fun createView(activity: Activity): View

    protected abstract fun createLayoutParams(activity: Activity): WindowManager.LayoutParams

    protected abstract fun onPositionChanged(x: Int, y: Int)

    protected fun removeFloatView() {
        if (floatView != null) {
            wm.removeView(floatView)
            floatView = null
        }
    }

    protected fun snapToEdge(x: Int, y: Int) {
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels
        val viewWidth = floatView?.width ?: 0

        // Uses the current lp.x, not the x argument. Example: screen 1080, view 120, lp.x 500
        // gives 560 ≥ 540, so the view snaps right to x 960; y is kept.
        val isRight = lp.x + (viewWidth / 2) >= screenWidth / 2

        val targetX = if (isRight) screenWidth - viewWidth else 0
        val targetY = y

        animateMove(x, y, targetX, targetY)
    }

    protected fun animateMove(startX: Int, startY: Int, endX: Int, endY: Int) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Linear blend of start and end; at value 0.5 from 0 to 960 the view is at 480.
                val currentX = startX + (endX - startX) * value
                val currentY = startY + (endY - startY) * value
                moveTo(currentX, currentY)
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {
                }

                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Sets the exact end point once more, since per-frame positions are floats
                    // truncated to ints.
                    moveTo(endX.toFloat(), endY.toFloat())
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {
                }

                override fun onAnimationRepeat(animation: android.animation.Animator) {
                }
            })
            start()
        }
    }

    protected fun moveTo(x: Float, y: Float) {
        lp.x = x.toInt()
        lp.y = y.toInt()
        wm.updateViewLayout(floatView, lp)
        onPositionChanged(lp.x, lp.y)
    }
}
