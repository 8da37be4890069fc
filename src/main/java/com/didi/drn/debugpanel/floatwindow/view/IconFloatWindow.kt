/*
 * Places a draggable icon on the activity's window as a panel window whose position is kept in
 * PositionManager and read back whenever layout params are created. Dragging updates the window's
 * params and stores each new position. When a drag ends, snapToEdge receives the final raw touch
 * point. A tap without dragging opens the debug panel.
 */
package com.didi.drn.debugpanel.floatwindow.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.didi.drn.R
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.floatwindow.PositionManager
import com.didi.drn.debugpanel.floatwindow.base.BaseFloatWindow
import com.didi.drn.debugpanel.floatwindow.util.makeDraggable
import com.didi.drn.util.Logger

@SuppressLint("StaticFieldLeak")
internal object IconFloatWindow : BaseFloatWindow() {
    override fun createLayoutParams(activity: Activity): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        // A panel type attached with the activity's decor-view token ties the icon window to that
        // activity's window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        layoutParams.token = activity.window.decorView.windowToken
        layoutParams.format = PixelFormat.RGBA_8888
        // With top-start gravity, x and y are offsets from the top-left corner.
        layoutParams.gravity = (Gravity.TOP or Gravity.START)
        // Not touch-modal and not focusable, so touches outside the icon and key events go to the
        // activity beneath.
        layoutParams.flags =
            (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.x = PositionManager.offsetX
        // The vertical offset is stored under PositionManager.panelWidth, which this object reads
        // and writes as y throughout.
        layoutParams.y = PositionManager.panelWidth
        return layoutParams
    }

    override fun createView(activity: Activity): View {
        return activity.layoutInflater.inflate(R.layout.drn_float_window, null, false).apply {
            // Fires only for taps, since makeDraggable consumes the up event of a drag.
            setOnClickListener {
                showDebugPanel(activity, it)
            }

            this.makeDraggable({ startX, startY ->
                this@IconFloatWindow.lp.x = startX; this@IconFloatWindow.lp.y = startY
                wm.updateViewLayout(this, this@IconFloatWindow.lp)

                PositionManager.offsetX = startX
                PositionManager.panelWidth = startY
            }, { endX, endY ->
                snapToEdge(endX, endY)
            })
        }
    }

    override fun onPositionChanged(x: Int, y: Int) {
        // Keeps PositionManager in step with the window whenever the base reports a new position.
        PositionManager.offsetX = x
        PositionManager.panelWidth = y
    }

    private fun showDebugPanel(activity: Activity, view: View) {
        Logger.logTagged("DRN-Debug-Panel", "setOnClickListener show debug panel, activity=$activity")
        DebugPanelManager.openDebugPanel()
    }

    /**
     * Removes the icon window; PositionManager keeps the last position for the next time params
     * are created.
     */
    fun hideIcon() {
        removeFloatView()
    }

}
