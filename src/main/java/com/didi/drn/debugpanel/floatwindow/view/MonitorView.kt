/*
 * A floating debug overlay that inflates a layout with bundle, first-render time and UI/JS
 * frame-rate labels, and reads React Native frame rates from an FpsDebugFrameCallback. An inner
 * runnable posted on this view samples both rates about once a second, marks a label red when its
 * rate fell against the previous sample, then resets the callback's counters. Attaching to a
 * window starts sampling and detaching stops it. setFpsInfo stops sampling and rebuilds the
 * callback for a new context, but sampling resumes only after startFps is called again.
 */
package com.didi.drn.debugpanel.floatwindow.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.drn.R
import com.didi.drn.util.Logger
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.debug.FpsDebugFrameCallback

@SuppressLint("ViewConstructor")
class MonitorView(
    val reactContext: ReactContext?,
    val activity: Activity
) : FrameLayout(activity) {

    /**
     * Lazy, so the display is queried only at the first drop check; any sample above this rate
     * skips drop detection.
     */
    private val defaultRate by lazy {
        getRefreshRate(activity)
    }
    private var fpsDebugFrameCallback: FpsDebugFrameCallback? = null
    private var monitorRunnable: FPSMonitorRunnable? = null
    private var bundleText: TextView? = null
    private var loadTimeText: TextView? = null
    private var uiFpsText: TextView? = null
    private var jsFpsText: TextView? = null
    /**
     * Previous sample for each label; 0.0 means there is no earlier sample, so no drop is
     * reported.
     */
    private var lastUiFps = 0.0
    private var lastJsFps = 0.0

    init {
        Logger.d("DRN-Debug-Panel", "MonitorView init start ")
        val rootView = View.inflate(activity, R.layout.drn_monitor_float_window, this)
        bundleText = rootView.findViewById<TextView>(R.id.tv_bundle).apply {
            text = "Bundle: "
        }
        loadTimeText = rootView.findViewById<TextView>(R.id.tv_load_time).apply {
            text = "首屏渲染: "
        }
        uiFpsText = rootView.findViewById<TextView>(R.id.tv_ui_fps).apply {
            text = "UI:"
        }
        jsFpsText = rootView.findViewById<TextView>(R.id.tv_js_fps).apply {
            text = "JS:"
        }
        Logger.d("DRN-Debug-Panel", "${reactContext?.isBridgeless}")
        setFpsDebugFrame(reactContext)
        Logger.d("DRN-Debug-Panel", "MonitorView init end")
    }

    private fun setFpsDebugFrame(reactContext: ReactContext?) {
        try {
            // A null context leaves the callback null, and the labels then show 0.00; if
            // construction throws, the field keeps its previous value.
            fpsDebugFrameCallback = reactContext?.let { FpsDebugFrameCallback(it) }
        } catch (t: Exception) {
            t.printStackTrace()
            Logger.d("DRN-Debug-Panel", "MonitorView init exception")
        }
        // Replaces the runnable; callers stop the old one first so its pending posts are removed.
        monitorRunnable = FPSMonitorRunnable()
        updateFpsText("0.0", "0.0", false, false)
    }

    private fun getRefreshRate(context: Context): Float {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return display.refreshRate
    }

    // A drop of more than 10% against the previous sample counts as a frame drop
    private fun isFpsDropped(currentFps: Double, lastFps: Double): Boolean {
        // With a refresh rate of 60, last 60 and current 50 gives (50-60)/60*100 = -16.7, a drop;
        // current 55 gives -8.3, no drop.
        if (lastFps == 0.0) return false
        if (currentFps > defaultRate) return false
        if (lastFps > defaultRate) return false
        val change = ((currentFps - lastFps) / lastFps) * 100
        return change < -10
    }

    @SuppressLint("SetTextI18n")
    private fun updateFpsText(
        uiFps: String,
        jsFps: String,
        isUiDropped: Boolean,
        isJsDropped: Boolean
    ) {
        uiFpsText?.text = "UI: $uiFps"
        jsFpsText?.text = "JS: $jsFps"

        if (isUiDropped) {
            uiFpsText?.setTextColor(Color.RED)
        } else {
            uiFpsText?.setTextColor(Color.WHITE)
        }

        if (isJsDropped) {
            jsFpsText?.setTextColor(Color.RED)
        } else {
            jsFpsText?.setTextColor(Color.WHITE)
        }
    }

    fun setFpsBundleInfo(info: DPFpsInfo) {
        bundleText?.text = "Bundle: ${info.bundleName}@${info.bundleVersion}"
        loadTimeText?.text = "首屏渲染: ${info.fcpTime}ms"
    }

    fun setFpsInfo(info: DPFpsInfo) {
        // Stops first so the old runnable's pending posts are removed; the new runnable is not
        // started here.
        stopFps()
        setFpsDebugFrame(info.reactContext?.get())
    }

    // Samples the frame rates once a second until stopped
    private inner class FPSMonitorRunnable : Runnable {
        var paused = false

        fun start() {
            paused = false
            // Runs on the view's handler thread, so the last-sample fields are only touched there.
            post(this)
        }

        fun stop() {
            paused = true
            removeCallbacks(this)
        }

        override fun run() {
            // Guards a run that was already dequeued before stop removed the pending callbacks.
            if (paused) return
            val fps = fpsDebugFrameCallback?.fps ?: 0.0
            val bridgeFps = fpsDebugFrameCallback?.jsFPS ?: 0.0
            val isUiDropped = isFpsDropped(fps, lastUiFps)
            val isJsDropped = isFpsDropped(bridgeFps, lastJsFps)
            lastUiFps = fps
            lastJsFps = bridgeFps
            val uiFpsText = "%.2f".format(fps)
            val jsFpsText = "%.2f".format(bridgeFps)
            updateFpsText(uiFpsText, jsFpsText, isUiDropped, isJsDropped)
            // Reset so each sample covers only the interval since the previous one.
            fpsDebugFrameCallback?.reset()
            postDelayed(this, 1000)
        }
    }

    fun startFps() {
        // Stopping first keeps a repeated start from running two self-reposting chains at once.
        stopFps()
        Logger.d("DRN-Debug-Panel", "startFps")
        fpsDebugFrameCallback?.reset()
        fpsDebugFrameCallback?.start()
        monitorRunnable?.start()
    }

    fun stopFps() {
        Logger.d("DRN-Debug-Panel", "stopFps")
        fpsDebugFrameCallback?.stop()
        monitorRunnable?.stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.d("DRN-Debug-Panel", "MonitorView onAttachedToWindow, $fpsDebugFrameCallback")
        startFps()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.d("DRN-Debug-Panel", "MonitorView onDetachedFromWindow, $fpsDebugFrameCallback")
        stopFps()
    }
}
