/*
 * Shows a message dialog with a left and a right button. Callers set the public fields, setContent
 * and setLeftVisible before showing, because onCreateView reads them only when the view is built.
 * Each button runs its optional listener and then dismisses, and onStart applies the dim settings
 * to the window.
 */
package com.didi.nb_camera.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.didi.nb_camera.R
import com.didi.nb_camera.camera1.utils.LogUtils

open class NBAlertDialog() : BaseDialogFragment() {

    private var content: String? = null
    var outsideTouchable = false
    var dimAmount = 0f
    var leftListener: View.OnClickListener? = null
    var rightListener: View.OnClickListener? = null
    var leftText: String? = null
    var rightText: String? = null
    private var leftVisibility: Boolean = true

    override fun dismiss() {
        try {
            // State-loss dismissal with swallowed exceptions lets dismiss be called after the host
            // has saved its state.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns 0 without committing the transaction when the fragment is already added, visible
        // or being removed, so repeated shows do not stack.
        return if (isAdded || isVisible || isRemoving) {
            0
        } else super.show(transaction, tag)

    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A null or empty tag falls back to a fixed default tag.
        super.show(manager, if (tag == null || tag.isEmpty()) "NBProgressDialogFragment" else tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a dialog window no view is created.
        val window = dialog?.window ?: return null
        dialog?.requestWindowFeature(STYLE_NO_TITLE)
        // Makes the window background fully transparent so only the inflated layout is drawn.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))

        // Not focusable plus watching outside touches lets touches outside the dialog reach the
        // window behind it.
        if (outsideTouchable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        }

        val v = inflater.inflate(R.layout.nb_common_alert_dialog, container)
        val tvLeft = v.findViewById<TextView>(R.id.tv_left)
        // An empty or null label keeps the text defined in the layout.
        if (!leftText.isNullOrEmpty()) {
            tvLeft.text = leftText
        }
        tvLeft.setOnClickListener {
            onLeftClick(it)
        }
        if (leftVisibility) {
            tvLeft.visibility = View.VISIBLE
        } else {
            tvLeft.visibility = View.GONE
        }
        val tvRight = v.findViewById<TextView>(R.id.tv_right)
        if (!rightText.isNullOrEmpty()) {
            tvRight.text = rightText
        }
        tvRight.setOnClickListener {
            onRightClick(it)
        }
        // When content is empty, the message view keeps its layout text.
        if (!content.isNullOrEmpty()) {
            val tv_msg = v.findViewById<TextView>(R.id.tv_msg)
            tv_msg.text = content
        }
        return v
    }

    /**
     * The listener runs first, then the dialog dismisses; with no listener the click only
     * dismisses.
     */
    fun onLeftClick(view: View) {
        leftListener?.onClick(view)
        dismiss()
    }

    fun onRightClick(view: View) {
        rightListener?.onClick(view)
        dismiss()
    }

    override fun onStart() {
        // A null activity also makes this check true, so super.onStart is skipped whenever there
        // is no live activity.
        if (activity?.isFinishing != false) {
            LogUtils.log("activity is finishing")
            return
        }
        super.onStart()
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.dimAmount = dimAmount
        // FLAG_DIM_BEHIND is what makes dimAmount take effect; with the default 0f the background
        // is not darkened.
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = layoutParams
    }

    fun setContent(message: String, cancelable: Boolean) {
        content = message
        // Sets whether back press or outside touch can cancel the dialog.
        isCancelable = cancelable
    }

    fun setLeftVisible(visibility: Boolean) {
        leftVisibility = visibility;
    }
}
