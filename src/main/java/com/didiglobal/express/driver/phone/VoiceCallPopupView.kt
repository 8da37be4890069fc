/*
 * Shows a call card that slides down from the top of a given parent, then switches it between an
 * incoming stage, a connected stage with a speaker toggle and timer, and a small ended strip.
 * show() inflates the card and caches its child views in nullable fields, which showConnected,
 * setTimerText and setSpeakerOn then update. The caller learns about taps through the public
 * callback properties. Every removal path goes through removeView, which detaches the overlay and
 * nulls all view references, so calls made after dismissal find nulls and do nothing.
 */
package com.didiglobal.express.driver.phone

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.didiglobal.express.driver.R

/**
 * 语音电话弹窗视图
 */
class VoiceCallPopupView(private val context: Context) {

    companion object {
        /**
         * Asks the system for its status_bar_height dimension; when that resource is not found (id
         * 0), it falls back to 24dp converted to pixels.
         */
        private fun computeStatusBarHeight(view: VoiceCallPopupView): Int {
            val resId = view.context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) view.context.resources.getDimensionPixelSize(resId) else view.dpToPx(24f)
        }
    }

    /**
     * Computed on first use and then kept for the life of this instance, so every card placed by
     * this instance uses the same top offset.
     */
    private val statusBarHeight: Int by lazy { computeStatusBarHeight(this) }

    private var rootLayout: FrameLayout? = null
    private var cardView: View? = null

    private val density = context.resources.displayMetrics.density

    private var titleView: TextView? = null
    private var statusView: TextView? = null
    private var timerView: TextView? = null
    private var answerButton: ImageView? = null
    private var incomingHangupButton: ImageView? = null
    private var speakerButton: ImageView? = null
    private var connectedHangupButton: ImageView? = null

    // 逻辑层回调
    var answerCallback: (() -> Unit)? = null
    var hangupCallback: (() -> Unit)? = null
    var timerCallback: ((Long) -> Unit)? = null
    var speakerCallback: ((Boolean) -> Unit)? = null

    // 父容器引用
    private var parentView: ViewGroup? = null

    // Speaker state the connected stage starts with, from the last show's config.
    private var initialSpeakerOn: Boolean = true

    /**
     * True only while the overlay root is attached to a parent; removeView nulls rootLayout, so
     * this turns false right after any removal.
     */
    val isShowing: Boolean
        get() = rootLayout?.parent != null

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, at density 2.75,
     * 8dp gives 22.0 + 0.5 = 22.5, which becomes 22px, and 68dp gives 187.5, which becomes 187px.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * density + 0.5f).toInt()
    }

    fun dpToPxInt(dp: Int): Int {
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 显示弹窗
     */
    fun show(config: VoiceCallPopupConfig, parent: ViewGroup) {
        // Removes any overlay already shown, so a second show() replaces the first card instead of
        // stacking a new one.
        cancelAnimationsAndRemove()
        parentView = parent
        initialSpeakerOn = config.speakerOn

        // 外层 FrameLayout（全屏覆盖，拦截触摸）
        rootLayout = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // The clickable root takes the touches that land on it, so views under the overlay do
            // not get them.
            isClickable = true
            isFocusable = false
        }

        // 加载卡片布局
        cardView = LayoutInflater.from(context).inflate(R.layout.voice_call_popup_card, rootLayout, false)
        titleView = cardView!!.findViewById(R.id.tv_title)
        statusView = cardView!!.findViewById(R.id.tv_status)
        timerView = cardView!!.findViewById(R.id.tv_timer)
        answerButton = cardView!!.findViewById(R.id.btn_answer)
        incomingHangupButton = cardView!!.findViewById(R.id.btn_incoming_hangup)
        speakerButton = cardView!!.findViewById(R.id.btn_speaker)
        connectedHangupButton = cardView!!.findViewById(R.id.btn_connected_hangup)

        // 设置内容
        titleView?.text = config.title

        // With an answer button the status line is hidden; without one it shows the auto-answer
        // notice instead.
        if (config.showAnswerButton) {
            statusView?.visibility = View.GONE
        } else {
            statusView?.visibility = View.VISIBLE
            statusView?.text = "响铃后自动接听"
        }

        // 初始隐藏计时器
        timerView?.visibility = View.GONE

        // 接听按钮（仅有 action 的呼入场景显示）
        if (config.showAnswerButton) {
            // Visibility is only set to VISIBLE when the flag is true; otherwise the button keeps
            // the visibility the inflated layout gives it and gets no listener.
            answerButton?.visibility = View.VISIBLE
            answerButton?.setOnClickListener { answerCallback?.invoke() }
        }

        // 呼入阶段挂断按钮
        if (config.showIncomingHangupButton) {
            incomingHangupButton?.visibility = View.VISIBLE
            incomingHangupButton?.setOnClickListener { hangupCallback?.invoke() }
        }

        // 初始隐藏通话控制按钮
        speakerButton?.visibility = View.GONE
        connectedHangupButton?.visibility = View.GONE

        // 卡片版 LayoutParams（宽屏幕边距，紧凑卡片）
        val cardParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(68f)
        ).apply {
            leftMargin = dpToPx(8f)
            rightMargin = dpToPx(8f)
            // Puts the card 4dp below the status bar, using the lazily computed height.
            topMargin = statusBarHeight + dpToPx(4f)
            gravity = Gravity.TOP
        }

        rootLayout!!.addView(cardView, cardParams)
        parent.addView(rootLayout)

        // 滑入动画
        val slideDistance = -scaleDp(84f)
        cardView!!.translationY = slideDistance
        ObjectAnimator.ofFloat(cardView, "translationY", slideDistance, 0f).apply {
            duration = 320
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    fun setTimerText(text: String) {
        timerView?.text = text
    }

    /**
     * 显示通话结束卡片（灰色小条）
     */
    fun showEndedCard(durationText: String) {
        // Drops the current card and all its cached child references, so timer, speaker and
        // connected-stage updates have no effect after this point.
        cardView?.let { rootLayout?.removeView(it) }
        clearViewRefs()

        cardView = LayoutInflater.from(context).inflate(R.layout.voice_call_popup_ended, rootLayout, false)
        cardView!!.findViewById<TextView>(R.id.tv_ended_text).text = "通话结束 $durationText"

        // If the overlay was already removed, rootLayout is null and the ended card is inflated
        // but never attached.
        rootLayout?.let {
            val endedParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(34f)
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                topMargin = statusBarHeight + dpToPx(4f)
            }
            it.addView(cardView, endedParams)
        }
    }

    fun setSpeakerOn(isOn: Boolean) {
        // Does nothing before show() has run, after the ended card replaces the main card, or
        // after removal.
        val btn = speakerButton ?: return
        if (isOn) {
            btn.background = ContextCompat.getDrawable(context, R.drawable.bg_circle_speaker_on)
            btn.setColorFilter(0xE61A1A1A.toInt())
        } else {
            btn.background = ContextCompat.getDrawable(context, R.drawable.bg_circle_speaker_off)
            btn.setColorFilter(0xFFFFFFFF.toInt())
        }
        // The tag holds the displayed state, and the speaker click listener in showConnected reads
        // it back from there.
        btn.tag = isOn
    }

    fun showConnected(titleText: String) {
        titleView?.visibility = View.GONE
        // The title view is hidden and its text is folded into the status line, followed by the
        // timer reset to 00:00.
        statusView?.text = "${titleText}通话中"
        statusView?.visibility = View.VISIBLE
        timerView?.text = "00:00"
        timerView?.visibility = View.VISIBLE
        answerButton?.visibility = View.GONE
        incomingHangupButton?.visibility = View.GONE
        speakerButton?.let {
            it.visibility = View.VISIBLE
            // Connected state starts with the config's speakerOn, shown on the button and kept in its tag.
            setSpeakerOn(initialSpeakerOn)
            it.setOnClickListener {
                // A missing tag counts as off. The click reports the requested state and shows it
                // on the button through setSpeakerOn.
                val isOn = (it as? ImageView)?.tag as? Boolean ?: false
                // If the tag is true, the click reports false to speakerCallback and shows the off
                // style; a second click reports true again.
                speakerCallback?.invoke(!isOn)
                setSpeakerOn(!isOn)
            }
        }
        connectedHangupButton?.let {
            it.visibility = View.VISIBLE
            // The connected-stage hang-up button reports 0 through timerCallback; it does not call
            // hangupCallback.
            it.setOnClickListener { timerCallback?.invoke(0) }
        }
    }

    /**
     * 关闭弹窗
     */
    fun dismiss(animated: Boolean) {
        val root = rootLayout ?: return
        val card = cardView

        // Slides up from wherever the card currently is to the same offset used by show(), and
        // detaches only when the animation ends. Without a card, or when animated is false, it
        // detaches at once.
        if (animated && card != null) {
            ObjectAnimator.ofFloat(card, "translationY", card.translationY, -scaleDp(84f)).apply {
                duration = 320
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeView(root)
                    }
                })
                start()
            }
        } else {
            removeView(root)
        }
    }

    private fun scaleDp(dp: Float): Float = dp * density

    /** 移除视图并清除弹窗自身的引用，不移除 parentView */
    private fun removeView(view: View?) {
        // Exceptions from detaching are swallowed, so the reference clearing below always runs.
        try {
            parentView?.removeView(view)
        } catch (_: Exception) {}
        // Clearing rootLayout and parentView here is what makes isShowing false and makes later
        // dismiss or cancel calls return early.
        rootLayout = null
        cardView = null
        parentView = null
        clearViewRefs()
    }

    /** 清除悬浮卡片内部 UI 引用 */
    private fun clearViewRefs() {
        titleView = null; statusView = null; timerView = null
        answerButton = null; incomingHangupButton = null
        speakerButton = null; connectedHangupButton = null
    }

    /** 取消动画，移除弹窗视图，清空引用 */
    fun cancelAnimationsAndRemove() {
        // Cancels the property animators started through animate() on the root and the card, then
        // detaches with no slide-out. Calling it when nothing is shown does nothing.
        rootLayout?.let { root ->
            // 取消 rootLayout 自身动画
            root.animate().cancel()
            // 冻结 cardView 动画
            cardView?.animate()?.cancel()
            removeView(root)
        }
    }

    /** 取消所有动画、移除弹窗、不触发滑出动画 */
    fun cancelAndRemove() {
        // Same effect as cancelAnimationsAndRemove: it cancels animate() animators and detaches at
        // once, with no slide-out.
        rootLayout?.animate()?.cancel()
        cardView?.animate()?.cancel()
        rootLayout?.let { removeView(it) }
    }

}
