/*
 * Wraps a fixed-layout progress dialog that cannot be cancelled. The dialog is created in init and
 * then shown or hidden on demand. Each show centers the window and sizes it to its content. Only
 * dismissDialog can close it, since back presses and outside touches are ignored.
 */
package com.didi.freight.feedback.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.didi.freight.feedback.R

class ProcessDialog(context: Context) {

    var dialog: Dialog? = null

    fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Sizing and gravity are applied after show() so that they take effect on the created window;
     * it is centered, unlike the bottom-anchored PhotoVideoDialog that uses the same style.
     */
    fun showDialog() {
        if (dialog != null) {
            dialog!!.show()
            val dialogWindow: Window? = dialog!!.window
            if (dialogWindow != null) {
                val decorView = dialogWindow.decorView
                decorView.setPadding(0, 0, 0, 0)
                val params = dialogWindow.attributes
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.CENTER
                dialogWindow.attributes = params
            }
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_layout_business_process_dialog, null)
        // Not cancelable, so it stays until dismissDialog is called.
        dialog = AlertDialog.Builder(context, R.style.FeedbackPhotoVideoDialog)
            .setCancelable(false)
            .setView(view)
            .create()
    }
}
