/*
 * Shows a small, undimmed window at the right edge with the screenshot named by the "pic_path"
 * extra, and closes it after five seconds, on a touch outside or after a tap. Tapping the panel
 * opens feedback or passes the path to feedbackCallback. When shareEnabled is set, an extra button
 * passes the path to the companion callback. A new intent cancels the pending timeout, reloads the
 * image and posts a fresh timeout.
 */
package com.didi.freight.feedback.screenshot

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.freight.feedback.FeedbackActivity
import com.didi.freight.feedback.FeedbackApp
import com.didi.freight.feedback.R
import com.didi.freight.feedback.util.FeedbackOmegaUtil
import com.didi.freight.feedback.util.LogUtilFeedback
import com.didi.freight.feedback.util.UIThreadUtil

class FeedbackScreenShotActivity : FragmentActivity() {
    private var screenshotView: ImageView? = null
    private var dialogLayout: LinearLayout? = null
    private lateinit var flShare: FrameLayout
    private var localPath: String? = null
    private var navigating = false
    private var timeoutRunnable : Runnable ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity_screen_shot)
        //设置独立图片在主界面的右侧。
        val window = window
        // Wrap-content size, zero dim and right/center gravity let the window float beside the
        // screen underneath.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setDimAmount(0f)
        window.setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.x = 24
        setFinishOnTouchOutside(true)
        LogUtilFeedback.logTrace(TAG, "onCreate()")
        dialogLayout = findViewById<LinearLayout>(R.id.cl_dialog)
        screenshotView = findViewById(R.id.iv_pic)
        flShare = findViewById(R.id.fl_share)
        // Visibility follows shareEnabled as it stands when this instance is created.
        flShare.setVisibility(if (shareEnabled) View.VISIBLE else View.GONE)

        loadScreenshot(intent)
        bindClickListeners()
        FeedbackOmegaUtil.trackCallback("freight_hyopen_dri_homepage_feedback_sw")
    }

    /**
     * Cancels the pending timeout so it cannot run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        UIThreadUtil.getInstance().removeCallbacks(timeoutRunnable)
        finishWithAnimation()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        UIThreadUtil.getInstance().removeCallbacks(timeoutRunnable)
        LogUtilFeedback.logTrace(TAG, "onNewIntent()")
        loadScreenshot(intent)
        FeedbackOmegaUtil.trackCallback("freight_hyopen_dri_homepage_feedback_sw")
    }

    /**
     * navigating blocks repeated taps; it is never reset, because the screen finishes right after.
     */
    fun onShareClick(view: View) {
        if (navigating) return
        navigating = true
        val params = HashMap<String, String?>()
        params["pic_path"] = localPath
        LogUtilFeedback.logTrace(TAG, "点击跳转到 反馈页面")
        // Without feedbackCallback, FeedbackActivity is started; otherwise the path is handed
        // over, with "" in place of null.
        if (FeedbackApp.feedbackCallback == null) {
            val intent = Intent(this, FeedbackActivity::class.java)
            startActivity(intent)
        } else {
            FeedbackApp.feedbackCallback?.onFeedbackResult(localPath ?: "")
        }
        FeedbackOmegaUtil.trackCallback("freight_hyopen_dri_homepage_feedback_ck")
        finishWithAnimation()
    }

    /**
     * Finishes first and then invokes the callback, whose argument may be null.
     */
    fun onCallbackClick(view: View?) {
        finishWithAnimation()
        callback?.invoke(localPath)
    }

    fun onTimeout() {
        finishWithAnimation()
    }

    /**
     * The isFinishing check keeps the finish and the exit slide from running twice when a timeout,
     * a tap and onDestroy overlap.
     */
    private fun finishWithAnimation() {
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, android.R.anim.slide_out_right)
        }
    }

    private fun bindClickListeners() {
        // The whole panel is the tap target for feedback. The extra button gets a listener only
        // when shareEnabled is set.
        dialogLayout!!.setOnClickListener { v: View -> onShareClick(v) }
        if (shareEnabled) {
            flShare.setOnClickListener { v: View -> onCallbackClick(v) }
        }
    }

    private fun loadScreenshot(intent: Intent?) {
        localPath = intent?.getStringExtra("pic_path")
        LogUtilFeedback.logTrace(TAG, "localPath: $localPath")
        // A missing or empty path closes the screen at once and posts no timeout.
        if (localPath == null || localPath!!.isEmpty()) {
            finishWithAnimation()
            return
        }
        if (screenshotView != null) {
            Glide.with(this).load(localPath)
                .listener(object : RequestListener<Drawable> {
                    // Both listener methods return false, so Glide keeps its default handling; a
                    // failure is only logged.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtilFeedback.logTrace(TAG, "load failed: $localPath")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(screenshotView!!)
        }
        // Keeping the runnable lets onNewIntent and onDestroy remove it; each load posts a new
        // 5000 ms timeout.
        UIThreadUtil.getInstance().postDelayed(Runnable { onTimeout() }.also { timeoutRunnable = it }, 5000)
    }

    companion object {
        const val TAG = "ScreenShotActivity"

        // 此字段控制是否显示辅助按钮
        var shareEnabled: Boolean = false

        // 点击辅助按钮时执行外部逻辑
        var callback: ((String?) -> Unit)? = null
    }
}
