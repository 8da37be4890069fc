/*
 * Shows the check's percentage with a spinning ring, and counts the shown number up by one per
 * animation frame toward each requested target. An animated target that arrives while a count is
 * running is queued and played after it. A target not above the current value is dropped. A
 * generation counter lets a recheck cancel frame callbacks that are already posted, and progress
 * then resets to 0 without animation. Reaching 100 stops the ring, while a failed check switches
 * to an end state with a recheck button that runs the listener.
 */
package com.didiglobal.express.driver.ui.statuscheck

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.databinding.LayoutCheckProgressBinding
import java.util.LinkedList

class CheckProgressView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val binding =
        LayoutCheckProgressBinding.inflate(LayoutInflater.from(context), this, true)

    private val ringAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_check_ring)

    /** 重新检测的回调。 */
    private var recheckListener: (() -> Unit)? = null

    private var progress = 0
    private var animating = false
    /**
     * Bumped on recheck; a posted frame callback steps only if the generation it captured still
     * matches, so steps left over from the previous run are ignored.
     */
    private var animationGeneration = 0

    /**
     * Targets received while a count is running, played in arrival order once the current target
     * is reached.
     */
    private val pendingProgress = LinkedList<Int>()

    init {
        startRingAnimation()
        binding.tvRecheck.setOnClickListener(::onRecheckClick)
    }

    fun setRecheckListener(listener: () -> Unit) {
        recheckListener = listener
    }

    private fun startRingAnimation() {
        binding.ivRing.visibility = View.VISIBLE
        binding.ivRing.startAnimation(ringAnimation)
        setBackgroundResource(R.drawable.bg_check)
    }

    private fun stopRingAnimation() {
        binding.ivRing.clearAnimation()
        binding.ivRing.visibility = View.INVISIBLE
        setBackgroundResource(R.drawable.bg_check_end)
    }

    private fun showCheckEnd() {
        stopRingAnimation()
        binding.tvCheckStatus.setText(R.string.check_end)

        binding.tvCheckProgress.visibility = View.GONE
        binding.tvPercent.visibility = View.GONE
        binding.tvRecheck.visibility = View.VISIBLE
    }

    /**
     * 检测结束。
     */
    fun completeCheck(isSucceeded: Boolean) {
        // 只有检测通过时才显示进度条达到 100%
        if (isSucceeded) {
            binding.tvCheckStatus.setText(R.string.check_end)
            // Success counts up to 100; the ring stops in stepProgress when the count lands on
            // 100, not here.
            setProgress(100)
        } else {
            // Failure shows the end state after 300 ms; the progress number is hidden rather than
            // completed.
            postDelayed({
                showCheckEnd()
            }, 300)
        }
    }

    /**
     * 更新检测进度，以百分比计。
     */
    fun setProgress(@IntRange(from = 0, to = 100) progress: Int, animated: Boolean = true) {
        // 非动画更新用于重置进度，允许回退
        if (animated && progress <= this.progress) return
        // Example: with progress at 20 and no count running, setProgress(60) counts 21..60 over 40
        // frames, and a setProgress(100) that arrives meanwhile is queued.
        if (animated) {
            if (animating) {
                pendingProgress.add(progress)
            } else {
                animateProgress(progress)
            }
        } else {
            this.progress = progress
            binding.tvCheckProgress.text = progress.toString()
        }
    }

    private fun animateProgress(progress: Int) {
        animating = true
        val generation = animationGeneration
        postOnAnimation {
            if (generation == animationGeneration) {
                stepProgress(progress)
            }
        }
    }

    private fun stepProgress(progress: Int) {
        // Each frame adds at most 1 and never passes 100, so 20 to 60 takes 40 frames.
        if (this@CheckProgressView.progress < 100 && this@CheckProgressView.progress < progress) {
            this@CheckProgressView.progress += 1
            binding.tvCheckProgress.text = this@CheckProgressView.progress.toString()
        }
        if (this@CheckProgressView.progress < progress) {
            animateProgress(progress)
        } else {
            // Once the target is reached, the next queued target continues the count; a queued
            // value at or below the current one just spends one frame without a change.
            val pending = pendingProgress.pollFirst()
            if (pending != null) {
                animateProgress(pending)
            } else {
                animating = false
                // 检测通过，检测进度条达到 100，停止旋转动画。
                if (this@CheckProgressView.progress == 100) {
                    stopRingAnimation()
                }
            }
        }
    }

    private fun onRecheckClick(view: View) {
        binding.tvRecheck.visibility = View.GONE
        binding.tvCheckProgress.visibility = View.VISIBLE
        binding.tvPercent.visibility = View.VISIBLE
        binding.tvCheckStatus.setText(R.string.checking)
        startRingAnimation()
        pendingProgress.clear()
        // Clearing the queue and bumping the generation before setProgress(0, false) keeps an old
        // count from raising the number again after the reset.
        animationGeneration++
        animating = false
        setProgress(0, false)
        this.recheckListener?.invoke()
    }
}
