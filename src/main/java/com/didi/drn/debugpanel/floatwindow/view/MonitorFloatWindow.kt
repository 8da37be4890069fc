/*
 * Runs a draggable floating window over the current activity that shows one MonitorView and passes
 * engine lifecycle events on to it. Each callback builds a fresh DPFpsInfo by letting the caller's
 * lambda fill an empty instance. onRenderSuccess keeps a weak reference to the React context and
 * pushes bundle info to the view. onResume restarts frame-rate sampling only while that context is
 * still alive, onBackground stops sampling, and onDestroy drops the context. The window position
 * is saved in PositionManager on every drag step and read back when layout params are built.
 */
package com.didi.drn.debugpanel.floatwindow.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.floatwindow.PositionManager
import com.didi.drn.debugpanel.floatwindow.base.BaseFloatWindow
import com.didi.drn.debugpanel.floatwindow.util.makeDraggable
import com.didi.drn.util.Logger
import com.facebook.react.bridge.ReactContext
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object MonitorFloatWindow : BaseFloatWindow(), DPEngineStateListener {

    /**
     * Only one view exists at a time, because createView removes the previous one from the window
     * before replacing it.
     */
    private var monitorView: MonitorView? = null

    /**
     * Weak so the window does not keep the React context alive; it is null until the first
     * onRenderSuccess and again after onDestroy.
     */
    private var reactContextRef: WeakReference<ReactContext>? = null

    private fun applyFpsBundleInfo(fpsInfo: DPFpsInfo) {
        monitorView?.setFpsBundleInfo(fpsInfo)
    }

    override fun onRenderSuccess(info: (DPFpsInfo) -> Unit) {
        Logger.d("DRN-Debug-Panel", "Monitor onRenderSuccess, thread = ${Thread.currentThread()}")
        val fpsInfo = DPFpsInfo().also(info)
        reactContextRef = fpsInfo.reactContext
        Logger.d("DRN-Debug-Panel", "Monitor onRenderSuccess, fpsInfo=${fpsInfo}")
        // Without a current activity the bundle info is dropped; runOnUiThread keeps the view
        // update on the main thread whichever thread calls this.
        DebugPanelManager.activityRef?.get()?.let {
            it.runOnUiThread {
                applyFpsBundleInfo(fpsInfo)
            }
        }
    }

    override fun onResume(info: (DPFpsInfo) -> Unit) {
        Logger.d("DRN-Debug-Panel", "Monitor onResume")
        // A destroyed or never-rendered engine leaves the view untouched, so a resume after
        // onDestroy does not restart sampling.
        val hasValidEngine = reactContextRef?.get() != null
        if (hasValidEngine) {
            val fpsInfo = DPFpsInfo().also(info)
            Logger.d("DRN-Debug-Panel", "mCurrentReactContext != null, fpsInfo=${fpsInfo}")
            // Rebinds the view's frame callback to the context in fpsInfo before startFps starts
            // it.
            monitorView?.setFpsInfo(fpsInfo)
            monitorView?.startFps()
        }
    }

    override fun onBackground() {
        Logger.d("DRN-Debug-Panel", "Monitor onBackground")
        monitorView?.stopFps()
    }

    override fun onDestroy(info: (DPFpsInfo) -> Unit) {
        Logger.d("DRN-Debug-Panel", "Monitor onDestroy")
        reactContextRef = null
    }

    override fun createView(activity: Activity): View {
        val reactContext = DRNEngine.getDebugPanel().getReactContext()
        monitorView?.let {
            hideMonitorView()
            monitorView = null
        }
        monitorView = MonitorView(reactContext, activity)
        val view = monitorView!!
        // Each drag step moves the window at once and saves the position; where the window settles
        // after release is left to snapToEdge.
        view.makeDraggable(
            onDrag = { x, y ->
                lp.x = x
                lp.y = y
                wm.updateViewLayout(view, lp)
                PositionManager.offsetY = x
                PositionManager.panelHeight = y
            },
            onDragEnd = { x, y ->
                snapToEdge(x, y)
            })
        return view
    }


    override fun createLayoutParams(activity: Activity): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            // The panel type and the activity's window token tie this window to that activity; the
            // two flags let touches outside the view and key input reach the activity below.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            token = activity.window.decorView.windowToken
            format = PixelFormat.RGBA_8888
            gravity = Gravity.START or Gravity.TOP
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // With START|TOP gravity these are offsets from the top-left corner, restored from the
            // last saved drag position.
            x = PositionManager.offsetY
            y = PositionManager.panelHeight
        }
    }


    override fun onPositionChanged(x: Int, y: Int) {
        PositionManager.offsetY = x
        PositionManager.panelHeight = y
    }

    fun hideMonitorView() {
        removeFloatView()
    }
}
