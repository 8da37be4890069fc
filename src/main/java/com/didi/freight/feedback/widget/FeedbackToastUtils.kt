/*
 * Shows custom toasts: plain ones, and ones with an error, success or warning icon. All callers
 * share one Toast and its inflated message and icon views, which createToast builds. Each show
 * call either rebuilds that toast or reuses it by replacing its text and duration. It then shows
 * or hides the icon before calling show. The many wrappers only resolve string resources or choose
 * a drawable, then fall through to showIconToast or showPlainToast. The Context arguments are not
 * used to build the view; createToast always inflates with FeedbackApp.context.
 */
package com.didi.freight.feedback.widget

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.didi.freight.feedback.FeedbackApp
import com.didi.freight.feedback.R

object FeedbackToastUtils {

    /**
     * Shared toast; null until the first createToast, then replaced on each rebuild.
     */
    var toast: Toast? = null

    /**
     * Text view inside the current toast's layout; reassigned together with toast in createToast.
     */
    var messageView: TextView? = null

    /**
     * Icon view of the current toast; icon toasts make it visible and plain toasts hide it, since
     * one view serves both kinds.
     */
    var iconView: ImageView? = null

    /**
     * 取消toast
     */
    fun cancelToast() {
        if (toast != null) {
            toast!!.cancel()
        }
    }

    /**
     * 创建toast对象
     */
    fun createToast(sequence: CharSequence, duration: Int) {
        // Uses the application context, not a caller's, so the toast does not depend on any one
        // screen's lifetime.
        var context = FeedbackApp.context
        toast = Toast(context)
        val layoutInflater: LayoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastView: LinearLayout =
            layoutInflater.inflate(R.layout.feedback_toast_custom, null) as LinearLayout
        iconView = toastView.findViewById<ImageView>(R.id.iv_toast_text_info)
        messageView = toastView.findViewById<TextView>(R.id.tv_toast_text_info)
        messageView!!.text = sequence
        // Only the text is set here; the icon's image and visibility are left for showIconToast or
        // showPlainToast to fix.
        toast!!.setView(toastView)
        toast!!.setDuration(duration)
        // Centered with no offset, in place of the system's default position.
        toast!!.setGravity(Gravity.CENTER, 0, 0)
    }

    fun showToastRes(context: Context, resource: Int, duration: Int) {
        val res = context.getString(resource)
        showPlainToast(context, res, duration)
    }

    fun showIconToastRes(
        context: Context,
        @DrawableRes resource: Int,
        res: Int,
        duration: Int
    ) {
        val textRes = context.getString(res)
        showIconToast(context, resource, textRes, duration)
    }

    fun showIconToast(
        context: Context?, @DrawableRes resource: Int, text: CharSequence,
        duration: Int
    ) {
        // The existing toast is reused, except on API 28 where a new one is created
        if (toast == null || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            createToast(text, duration)
        } else {
            // On the reuse path only the text and duration change; the view keeps whatever icon
            // the last call set until it is updated below.
            if (messageView != null) {
                messageView!!.text = text
            }
            toast!!.setDuration(duration)
        }
        if (iconView != null) {
            iconView!!.setImageResource(resource)
            iconView!!.visibility = View.VISIBLE
        }
        // The toast is non-null here because the branch above either found one or just created
        // one.
        toast!!.show()
    }

    fun showToastText(context: Context, msg: String) {
        showPlainToast(context, msg, Toast.LENGTH_SHORT)
    }

    fun showToastTextDuration(context: Context, msg: String, duration: Int) {
        showPlainToast(context, msg, duration)
    }

    /**
     * Despite the neutral name, this shows the error-icon toast for short duration, using the
     * application context.
     */
    fun showShortToastRes(resource: Int) {
        showErrorToastText(
            FeedbackApp.context,
            FeedbackApp.context.getString(resource),
            Toast.LENGTH_SHORT
        )
    }

    fun showToastResWithDuration(context: Context, resource: Int, duration: Int) {
        val res = context.getString(resource)
        showErrorToastText(context, res, duration)
    }

    /**
     * Routes through showErrorToast, so the message gets the error icon.
     */
    fun showErrorToastText(context: Context, msg: String, duration: Int) {
        showErrorToast(context, msg, duration)
    }

    fun showErrorToastMessage(msg: String) {
        val context: Context = FeedbackApp.context
        showErrorToastText(context, msg, Toast.LENGTH_SHORT)
    }

    fun showErrorToast(
        context: Context?,
        sequence: CharSequence,
        duration: Int
    ) {
        // Each icon variant differs only in the drawable passed; text, duration and reuse rules
        // are shared in showIconToast.
        showIconToast(context, R.drawable.feedback_ic_toast_info_error, sequence, duration)
    }

    fun showSuccessToastRes(
        context: Context,
        resource: Int,
        duration: Int
    ) {
        val res = context.getString(resource)
        showSuccessToastText(context, res, duration)
    }

    fun showSuccessToastText(
        context: Context,
        msg: String,
        duration: Int
    ) {
        showSuccessToast(context, msg, duration)
    }

    fun showSuccessToastMessage(msg: String) {
        showSuccessToast(FeedbackApp.context, msg, Toast.LENGTH_SHORT)
    }

    fun showSuccessToast(
        context: Context?,
        sequence: CharSequence,
        duration: Int
    ) {
        showIconToast(context, R.drawable.feedback_ic_toast_info_success, sequence, duration)
    }

    fun showPlainToast(
        context: Context?,
        sequence: CharSequence,
        duration: Int
    ) {
        // The existing toast is reused, except on API 28 where a new one is created
        if (toast == null || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            createToast(sequence, duration)
        } else {
            if (messageView != null) {
                messageView!!.text = sequence
            }
            toast!!.setDuration(duration)
        }
        if (iconView != null) {
            // GONE rather than INVISIBLE, so the hidden icon takes no space and the text is
            // centered alone.
            iconView!!.visibility = View.GONE
        }
        toast!!.show()
    }

    fun showWarnToastRes(context: Context, resource: Int, duration: Int) {
        val res = context.getString(resource)
        showWarnToastText(context, res, duration)
    }

    fun showWarnToastText(context: Context, msg: String, duration: Int) {
        showWarnToast(context, msg, duration)
    }

    fun showWarnToast(
        context: Context?,
        sequence: CharSequence,
        duration: Int
    ) {
        showIconToast(context, R.drawable.feedback_ic_toast_info_warn, sequence, duration)
    }
}
