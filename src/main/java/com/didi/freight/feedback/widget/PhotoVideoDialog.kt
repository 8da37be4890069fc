/*
 * Builds a non-cancelable bottom dialog with three views: photo, video and cancel. One click
 * handler dismisses the dialog and calls the callback for the view that was clicked. The init
 * block inflates the layout, wires all three views to this listener and creates the dialog. The
 * callbacks are optional and can be set at any time before a click. show then places the window at
 * the bottom, full width.
 */
package com.didi.freight.feedback.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.didi.freight.feedback.R

class PhotoVideoDialog(context: Context?) : View.OnClickListener {

    var dialog: Dialog? = null
    val photoView: View
    val videoView: View
    var cancelView: TextView? = null

    /**
     * Optional; a click with no callback set only dismisses the dialog.
     */
    private var photoCallback: SingleCallback? = null
    private var videoCallback: SingleCallback? = null
    private var cancelCallback: SingleCallback? = null

    fun setCancelCallback(callback: SingleCallback) {
        cancelCallback = callback
    }

    fun setPhotoCallback(callback: SingleCallback) {
        photoCallback = callback
    }

    fun setVideoCallback(callback: SingleCallback) {
        videoCallback = callback
    }

    /**
     * Only the cancel text color is adjustable; the other two views keep their layout styling.
     */
    fun setCancelTextColor(color: Int) {
        cancelView?.setTextColor(color)
    }

    fun show() {
        if (dialog != null) {
            dialog!!.show()
            // Window attributes are changed after show(); the bottom-anchored, full-width layout
            // is applied each time show is called.
            val dialogWindow: Window? = dialog!!.window
            if (dialogWindow != null) {
                val decorView = dialogWindow.decorView
                // Clears the decor view's padding so the content can reach the screen edges along
                // with MATCH_PARENT width.
                decorView.setPadding(0, 0, 0, 0)
                val params = dialogWindow.attributes
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                dialogWindow.attributes = params
            }
        }
    }


    /**
     * Views are compared by identity; each branch dismisses before calling back, and every
     * callback receives null because no value is chosen.
     */
    override fun onClick(v: View) {
        if (v == cancelView) {
            dialog!!.dismiss()
            if (cancelCallback != null) {
                cancelCallback!!.onResult(null)
            }
        } else if (v == videoView) {
            dialog!!.dismiss()
            if (videoCallback != null) {
                videoCallback!!.onResult(null)
            }
        } else if (v == photoView) {
            dialog!!.dismiss()
            if (photoCallback != null) {
                photoCallback!!.onResult(null)
            }
        }
    }

    init {
        // Inflated with a null parent; the dialog's window sizing in show() controls the layout
        // instead.
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_layout_photo_video_select_type, null)
        photoView = view.findViewById(R.id.take_photo)
        videoView = view.findViewById(R.id.take_video)
        cancelView = view.findViewById(R.id.take_cancel)
        photoView.setOnClickListener(this)
        videoView.setOnClickListener(this)
        cancelView!!.setOnClickListener(this)
        // Not cancelable, so back and outside touches do not close it; the cancel view is the only
        // exit that reports to a callback.
        dialog = AlertDialog.Builder(context, R.style.FeedbackPhotoVideoDialog)
            .setCancelable(false)
            .setView(view)
            .create()
    }

    /**
     * One-method callback; this dialog always passes null to it.
     */
    interface SingleCallback {
        fun onResult(result: String?)
    }
}
