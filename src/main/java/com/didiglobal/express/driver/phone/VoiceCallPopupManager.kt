/*
 * Shows and drives a floating call card on one activity. It reacts to three NotifyCenter events
 * and reports the user's answer, hang-up and speaker actions back through NotifyCenterManager.
 * Event handlers switch to the activity's UI thread before touching the view. callStartTime is
 * shared by the per-second call timer, the hang-up report and the ended card. It is set when the
 * answer event arrives and reset to 0 when the timer stops, so durations read 0 for a call that
 * was never answered. register must run before any events are handled, and unregister undoes it.
 */
package com.didiglobal.express.driver.phone

import android.app.Activity
import android.view.ViewGroup
import com.didi.hummer.module.notifycenter.NotifyCallback
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.NotifyCenterManager
import com.didiglobal.express.driver.service.log.LogService
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * VoiceCallPopupManager — 通话中悬浮弹窗控制器
 *
 * ## 事件对照表
 * | 事件名                       | 方向     |
 * |----------------------------|---------|
 * | voice_call_popup_show      | 监听     |
 * | voice_call_popup_answer    | 监听     |
 * | voice_call_popup_hide      | 监听     |
 * | voice_call_user_answer     | 派发     |
 * | voice_call_user_end        | 派发     |
 * | voice_call_user_speaker    | 派发     |
 *
 * ## 生命周期
 * - [register] 创建浮层视图并注册 NotifyCenter 监听器
 * - [unregister] 清理监听器、取消计时器、委托浮层移除
 */
class VoiceCallPopupManager(private val activity: Activity) {

    /**
     * Event names for the events this class listens for and the events it dispatches. Any code
     * that sends or handles these events must use the same strings.
     */
    companion object {
        const val TAG = "VoiceCallPopupManager"

        // ── NotifyCenter 事件名 ──────────────────────────────────────────────
        const val SHOW_POPUP_EVENT = "voice_call_popup_show"
        const val ANSWER_POPUP_EVENT = "voice_call_popup_answer"
        const val HIDE_POPUP_EVENT = "voice_call_popup_hide"

        const val USER_ANSWER_EVENT = "voice_call_user_answer"
        const val USER_END_EVENT = "voice_call_user_end"
        const val USER_SPEAKER_EVENT = "voice_call_user_speaker"
    }

    // ── 核心组件 ──────────────────────────────────────────────────────────────
    /** 原生悬浮视图，在 [register] 中创建 */
    private var popupView: VoiceCallPopupView? = null

    // ── NotifyCenter 监听器引用（用于精确反注册）──────────────────────────────
    private var showCallback: NotifyCallback? = null
    private var answerCallback: NotifyCallback? = null
    private var hideCallback: NotifyCallback? = null

    /** 计时器：每秒刷新通话时长 */
    private var callTimer: Timer? = null

    /** 待执行的延迟关闭计时器 */
    private var dismissTimer: Timer? = null

    /** 通话开始时刻（毫秒时间戳） */
    private var callStartTime: Long = 0L
    /**
     * This flag makes repeated register or unregister calls no-ops, so the listeners are never
     * added or removed twice.
     */
    private var registered: Boolean = false

    // ─────────────────────────────────────────────────────────────────────────
    // 注册 / 注销
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 注册：
     * 1. 创建 [VoiceCallPopupView] 并绑定按钮回调
     * 2. 注册 NotifyCenter 监听器
     */
    fun register() {
        if (registered) {
            return
        }
        registered = true

        // The view is kept after unregister, so registering again reuses the same view and its
        // button handlers.
        if (popupView == null) {
            // Inside apply, answerCallback resolves to the view's property, not to this class's
            // NotifyCallback field of the same name. Both the hang-up button and the view's timer
            // callback report the reason "hungUp".
            popupView = VoiceCallPopupView(activity).apply {
                answerCallback = { handleUserAnswer() }
                hangupCallback = { handleUserEnd("hungUp") }
                timerCallback = { handleUserEnd("hungUp") }
                speakerCallback = { on -> handleSpeakerToggle(on) }
            }
        }

        // Each listener overrides b only to forward its payload to the matching post handler.
        showCallback = object : NotifyCallback(DriverApplication.getInstance()) {
            override fun b(param: Any?) {
                postPopupShow(param)
            }
        }
        answerCallback = object : NotifyCallback(DriverApplication.getInstance()) {
            override fun b(param: Any?) {
                postPopupAnswer(param)
            }
        }
        hideCallback = object : NotifyCallback(DriverApplication.getInstance()) {
            override fun b(param: Any?) {
                postPopupHide(param)
            }
        }

        // The same instances are kept in fields so that unregister can pass them to
        // NotifyCenter.m.
        NotifyCenter.c(SHOW_POPUP_EVENT, showCallback)
        NotifyCenter.c(ANSWER_POPUP_EVENT, answerCallback)
        NotifyCenter.c(HIDE_POPUP_EVENT, hideCallback)
        LogService.getInstance().infoWithTag(TAG, "register done")
    }

    /**
     * 注销：
     * 1. 反注册 NotifyCenter 监听器
     * 2. 停止通话计时器
     * 3. 委托视图移除
     */
    fun unregister() {
        if (!registered) {
            return
        }
        registered = false

        showCallback?.let { NotifyCenter.m(SHOW_POPUP_EVENT, it) }
        answerCallback?.let { NotifyCenter.m(ANSWER_POPUP_EVENT, it) }
        hideCallback?.let { NotifyCenter.m(HIDE_POPUP_EVENT, it) }
        // The listeners are cleared so the next register creates fresh instances.
        showCallback = null
        answerCallback = null
        hideCallback = null

        // Stopping the timer also resets callStartTime to 0, so a later hang-up reports a duration
        // of 0.
        stopCallTimer()
        popupView?.cancelAndRemove()
        LogService.getInstance().infoWithTag(TAG, "unregister done")
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 用户交互回调（派发事件）
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 用户点击"接听"按钮。
     *
     * 派发 [USER_ANSWER_EVENT]。
     */
    private fun handleUserAnswer() {
        LogService.getInstance().infoWithTag(TAG, "handleUserAnswer")
        NotifyCenterManager.dispatch(USER_ANSWER_EVENT, JSONObject().apply {
            put("reason", "manual")
        })
    }

    /**
     * 用户通过按钮或计时器触发挂断。
     *
     * 派发 [USER_END_EVENT]，并携带当前通话时长（毫秒）。
     *
     * @param reason 挂断原因
     */
    private fun handleUserEnd(reason: String) {
        // For example, if the call started at 10,000 ms and the user hangs up at 75,500 ms, the
        // reported duration is 65,500. This method does not stop the timer; the timer keeps
        // running until a hide event or unregister.
        val duration = if (callStartTime > 0) System.currentTimeMillis() - callStartTime else 0L
        LogService.getInstance().infoWithTag(TAG, "handleUserEnd reason=$reason durationMs=$duration")
        NotifyCenterManager.dispatch(USER_END_EVENT, JSONObject().apply {
            put("reason", reason)
            put("duration", duration)
        })
    }

    /**
     * 用户切换扬声器/听筒。
     *
     * 派发 [USER_SPEAKER_EVENT]，携带当前输出模式。
     *
     * @param on true 切换到扬声器，false 切换到听筒
     */
    private fun handleSpeakerToggle(on: Boolean) {
        LogService.getInstance().infoWithTag(TAG, "handleSpeakerToggle on=$on")
        NotifyCenterManager.dispatch(USER_SPEAKER_EVENT, JSONObject().apply {
            put("on", on)
        })
    }

    // ─────────────────────────────────────────────────────────────────────────
    // NotifyCenter 事件处理（切到 Activity 主线程执行）
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 处理 [SHOW_POPUP_EVENT]。
     *
     * 解析入参 JSON → 构建 [VoiceCallPopupConfig] → 委托 [VoiceCallPopupView] 显示弹窗。
     *
     * @param param 入参：JSONObject 或 JSON 字符串，字段详见 [VoiceCallPopupConfig]
     */
    private fun postPopupShow(param: Any?) {
        // Cancelling the pending dismiss prevents a show that arrives within 2 s of a hide from
        // being closed by the earlier timer.
        activity.runOnUiThread {
            dismissTimer?.cancel()
            dismissTimer = null
            try {
                val json = toJsonObject(param)
                // Any field that is missing, or a payload that is not JSON, falls back to the
                // default title and true for every flag.
                val config = VoiceCallPopupConfig(
                    title = json.optString("title", "安全来电"),
                    showAnswerButton = json.optBoolean("showAnswerButton", true),
                    showIncomingHangupButton = json.optBoolean("showIncomingHangupButton", true),
                    showInCallHangupButton = json.optBoolean("showInCallHangupButton", true),
                    speakerOn = json.optBoolean("speakerOn", true)
                )

                // If android.R.id.content is not found, the decor view is used when it is a
                // ViewGroup. Otherwise the card is not shown, but the info log below is still
                // written.
                val contentRoot = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
                    ?: activity.window.decorView as? ViewGroup

                if(contentRoot != null) {
                    popupView?.show(config,contentRoot)
                } else {
                    LogService.getInstance().errorWithTag(TAG, "handlePopupShow: contentRoot is null")
                }


                LogService.getInstance().infoWithTag(TAG, "handlePopupShow title=${config.title}")
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG, "handlePopupShow error=${e.message}")
            }
        }
    }

    /**
     * 处理 [ANSWER_POPUP_EVENT]。
     *
     * 将弹窗从来电中状态切换到通话中状态，并更新标题文字。
     * 同时启动本地计时器，每秒更新 [VoiceCallPopupView] 展示的通话时长。
     *
     * @param param 入参：JSONObject 或 JSON 字符串，字段 `title` （可选，更新标题）
     */
    private fun postPopupAnswer(param: Any?) {
        activity.runOnUiThread {
            try {
                val json = toJsonObject(param)
                val newTitle = json.optString("title", "安全来电")
                // Every answer event calls startCallTimer, which resets callStartTime, so a
                // repeated answer event restarts the count from 00:00.
                popupView?.showConnected(newTitle)
                startCallTimer()
                LogService.getInstance().infoWithTag(TAG, "handlePopupAnswer")
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG, "handlePopupAnswer error=${e.message}")
            }
        }
    }

    /**
     * 处理 [HIDE_POPUP_EVENT]。
     *
     * 计算通话时长并停止本地计时器，[VoiceCallPopupView] 切换到通话结束展示状态，2s 后关闭。
     *
     * @param param 未使用，时长由本地计时器计算
     */
    private fun postPopupHide(param: Any?) {
        activity.runOnUiThread {
            try {
                // 未接通时没有开始时刻，时长按 0 计
                val duration = formatElapsed(if (callStartTime > 0) System.currentTimeMillis() - callStartTime else 0L)
                stopCallTimer()

                popupView?.showEndedCard(duration)
                // The card is dismissed 2000 ms later, unless a new show event or another delayed
                // call replaces dismissTimer first.
                runOnUiThreadDelayed(
                    activity,
                    { popupView?.dismiss(true) },
                    2000L
                )
                LogService.getInstance().infoWithTag(TAG, "handlePopupHide duration=${duration}")
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG, "handlePopupHide error=${e.message}")
            }
        }
    }
    // ─────────────────────────────────────────────────────────────────────────
    // 计时器
    // ─────────────────────────────────────────────────────────────────────────

    /** 延迟 [delayMs] 毫秒后在主线程执行 [function] */
    private fun runOnUiThreadDelayed(activity: Activity, function: () -> Unit, delayMs: Long) {
        // A new non-daemon Timer thread is created for each call; it is kept in dismissTimer and
        // cancelled after its single task.
        dismissTimer?.cancel()
        val timer = Timer("vc-popup-dismiss", false)
        dismissTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling the timer from inside its only task ends the timer's thread after one
                // run.
                timer.cancel()
                activity.runOnUiThread {
                    // Timer.cancel cannot recall a task that has already run and posted this
                    // block. The identity check makes a stale task do nothing once dismissTimer
                    // has been replaced or cleared.
                    if (dismissTimer === timer) {
                        dismissTimer = null
                        function()
                    }
                }
            }
        },delayMs)
    }

    /**
     * 启动通话计时器，每秒回调一次更新 [VoiceCallPopupView] 时长显示。
     */
    private fun startCallTimer() {
        // Stopping first ensures a second start never leaves an older timer running.
        stopCallTimer()
        callStartTime = System.currentTimeMillis()
        // The timer runs on a daemon thread with a fixed delay. The first tick runs immediately,
        // so "00:00" appears at once. The text is formatted on the timer thread and applied on the
        // UI thread.
        callTimer = Timer("voice-call-timer", true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    val elapsed = System.currentTimeMillis() - callStartTime
                    val durationStr = formatElapsed(elapsed)
                    activity.runOnUiThread {
                        popupView?.setTimerText(durationStr)
                    }
                }
            }, 0L, 1000L)
        }
    }

    /** 停止通话计时器并释放引用 */
    private fun stopCallTimer() {
        callTimer?.cancel()
        callTimer = null
        callStartTime = 0L
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 工具方法
    // ─────────────────────────────────────────────────────────────────────────

    /** 将毫秒时长格式化为 "MM:SS" 字符串 */
    private fun formatElapsed(elapsedMs: Long): String {
        // Negative input is clamped to 0. For example, 65,500 ms becomes 65 s, which formats as
        // "01:05". Minutes are not capped, so 3,600,000 ms formats as "60:00".
        val totalSeconds = (elapsedMs / 1000).coerceAtLeast(0L)
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "%02d:%02d".format(minutes, seconds)
    }

    /**
     * 将 NotifyCenter 传入的 [param] 安全转换为 [JSONObject]。
     *
     * 支持三种输入形式：
     * - 已是 [JSONObject] → 直接返回
     * - [String] 格式的 JSON → 解析后返回
     * - 其他 → 返回空 [JSONObject]（字段全部使用默认值）
     */
    private fun toJsonObject(param: Any?): JSONObject {
        // A JSONObject is returned as the same instance. A string that fails to parse, null, or
        // any other type yields an empty object, so no exception reaches the callers.
        return when (param) {
            is String -> try { JSONObject(param) } catch (e: Exception) { JSONObject() }
            is JSONObject -> param
            else -> JSONObject()
        }
    }
}
