/*
 * Displays a Hummer view centered over a MaskView in a full-screen, transparent, undimmed dialog.
 * The first show builds one dialog and one centering layout, and later calls reuse them, swapping
 * in a new frame. The shown view's JS value stays protected until another view replaces it or
 * release is called.
 */
package com.didiglobal.express.driver.ui.widget.settingGuide

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.didi.hummer.render.component.view.HMBase
import com.didi.hummer.render.style.HummerLayout
import com.didiglobal.express.driver.R
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaJustify

class GuideDialogHelper(private val context: Context) {
    private var dialog: AlertDialog? = null
    private var layout: HummerLayout? = null
    private var baseView: HMBase<*>? = null
    /**
     * Read only when the dialog is first built, so it must be set before the first show to take
     * effect.
     */
    private var cancelable = true

    fun release() {
        dialog?.dismiss()
        baseView?.apply {
            jsValue?.unprotect()
        }
        baseView = null
    }

    fun show(view: HMBase<*>, props: Map<String, Any>) {
        val frameLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(MaskView(context, props))
        }
        // The previous view is unprotected before the new one is protected, so at most one view
        // held here stays protected at a time.
        baseView?.jsValue?.unprotect()
        view.jsValue.protect()
        baseView = view
        if (layout == null) {
            layout = HummerLayout(context).apply {
                yogaNode?.justifyContent = YogaJustify.CENTER
                yogaNode?.alignItems = YogaAlign.CENTER
            }
        } else {
            // A view can have only one parent, so the reused layout is emptied and detached from
            // the previous frame before it is added to the new one.
            layout!!.removeAllViews()
            (layout!!.parent as? ViewGroup)?.removeView(layout)
        }
        layout?.addView(view.view)
        frameLayout.addView(layout)
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.FullScreenDialogTheme)
                .setCancelable(cancelable)
                .setView(frameLayout)
                .show()
        } else {
            dialog?.setContentView(frameLayout)
            dialog?.show()
        }
        // Stretches the window to the whole screen, extending it under a display cutout on Android
        // P and up, then removes the default background and the dim behind the dialog.
        if (dialog?.window != null) {
            dialog?.window?.apply {
                attributes = (attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                })
            }
            dialog?.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setBackgroundDrawableResource(R.color.transparent)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun isCancelable(): Boolean = cancelable
}
