/*
 * Shows a detection progress widget: the constructor inflates a layout into this view, keeps its
 * children in nullable fields, starts an endless rotation on the scan image and a scale pulse on
 * the zoom image, and hides the shadow. startLoading then moves the loading arc and the left
 * counter on a schedule and reports each step to a caller callback, while cancelAnimations stops
 * both image animations.
 */
package com.didiglobal.express.driver.ui.listenorderdetect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.utils.launchOnMain
import kotlin.jvm.JvmOverloads

open class DetectProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    var tvLeft: TextView? = null
    var tvRight: TextView? = null
    var tvResult: TextView? = null
    var tvCheckStatus: TextView? = null
    var loadingView: DetectProgressLoadingView? = null
    var ivScan: ImageView? = null
    var ivZoom: ImageView? = null
    var ivShadow: View? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {

        // Passing this as the root attaches the inflated layout to this view, so findViewById
        // below searches its children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_listen_order_detect_progress, this)
        rootView?.apply {
            ivScan = findViewById(R.id.iv_scan)
            // One full turn about the image's center every 1610 ms, at constant speed, with no
            // end.
            val rotateAnimation = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                interpolator = LinearInterpolator()
                duration = 1610L
                repeatCount = Animation.INFINITE
                fillAfter = true
            }
            // The animation is assigned rather than started here, and cancelAnimations reaches it
            // through this property.
            ivScan?.animation = rotateAnimation

            ivZoom = findViewById(R.id.iv_zoom)
            // Run after layout so width and height are measured; the pivot then uses those pixel
            // sizes.
            ivZoom?.post {
                // Pulse the zoom image around its center once it has been measured
                val width = ivZoom?.width ?: 0
                val height = ivZoom?.height ?: 0
                // Grows from nothing to twice the size each 1610 ms cycle, then restarts from
                // zero.
                val scaleAnim = ScaleAnimation(
                    0f,
                    2f,
                    0f,
                    2f,
                    width / 2f,
                    height / 2f
                )
                scaleAnim.fillAfter = false
                scaleAnim.fillBefore = false
                scaleAnim.duration = 1610L
                scaleAnim.repeatMode = Animation.RESTART
                scaleAnim.repeatCount = Animation.INFINITE
                ivZoom?.startAnimation(scaleAnim)
            }

            loadingView = findViewById(R.id.loading)
            tvLeft = findViewById(R.id.tv_left)
            tvRight = findViewById(R.id.tv_right)
            tvResult = findViewById(R.id.tv_result)
            tvCheckStatus = findViewById(R.id.tv_check_status)

            ivShadow = findViewById(R.id.iv_shadow)
            ivShadow?.visibility = View.GONE
        }
    }

    fun cancelAnimations() {
        ivScan?.animation?.cancel()
        ivZoom?.animation?.cancel()
    }

    fun setResultText(result: Int) {
        tvResult?.text = result.toString()
    }

    fun setShadowVisible(visible: Boolean) {
        ivShadow?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun startLoading(
        total: Int,
        expectCost: Long = 3000L, callBack: (Int, Boolean) ->
        Unit) {

        val task = ScheduleTask()
        // These counters live in the closure, so their values carry over from one firing of the
        // task to the next.
        var loadedSteps = 0f
        var currentIndex = 0
        var loadingStepCount = 0f
        // total must be positive, because expectCost / total throws for 0. The step is kept
        // fractional: total = 10 gives 22.4 per tick, so the arc advances for any total.
        val loadingStep = 224f/total
        tvRight?.text = total.toString()
        // Integer division: expectCost 3000 and total 10 give 300 ms, while total 7 gives 428 ms.
        val stepTime =  expectCost / total
        task.schedule(0L, stepTime) {
            launchOnMain {
                loadingStepCount += loadingStep
                loadedSteps += loadingStep
                loadingView?.updateProgress(loadedSteps.toFloat() / 224f)
                // With total = 10, the callback gets indices 0 to 9 with false, then 10 with true,
                // and the task is cancelled on that step.
                if (currentIndex >= total) {
                    task.cancel()
                    callBack(currentIndex, true)
                } else {
                    callBack(currentIndex, false)
                }
                currentIndex++
                tvLeft?.text = currentIndex.toString()
            }
        }
    }
}
