/*
 * A confirmation dialog with a title, a message and yes/no buttons, built from a fixed layout. The
 * init block sets the content view and binds the four views, so the setters can be chained on the
 * new instance before it is shown. Each button setter sets the text and listener and makes the
 * button visible; a button never set keeps the visibility the layout gives it.
 */
package com.didi.freight.feedback.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.didi.freight.feedback.R

class FeedbackCommonDialog(context: Context) : Dialog(context) {

    lateinit var titleTv: TextView
    lateinit var messageTv: TextView
    lateinit var noTv: TextView
    lateinit var yesTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun setYesButton(yesStr: String, listener: View.OnClickListener): FeedbackCommonDialog {
        this.yesTv.text = yesStr
        this.yesTv.setOnClickListener(listener)
        this.yesTv.visibility = View.VISIBLE
        return this
    }

    fun setNoButton(noStr: String, listener: View.OnClickListener): FeedbackCommonDialog {
        this.noTv.text = noStr
        this.noTv.setOnClickListener(listener)
        this.noTv.visibility = View.VISIBLE
        return this
    }

    /**
     * The parameter is named title but fills the message view, not the title.
     */
    fun setMessage(title: String): FeedbackCommonDialog {
        this.messageTv.text = title
        return this
    }

    fun setTitle(title: String): FeedbackCommonDialog {
        this.titleTv.text = title
        return this
    }

    init {
        // The lateinit fields are assigned here, before any setter can be called.
        setContentView(R.layout.feedback_commom_dialog)
        bindViews()
    }

    fun bindViews() {
        titleTv = findViewById<TextView>(R.id.title)
        messageTv = findViewById<TextView>(R.id.message)
        noTv = findViewById<TextView>(R.id.noTv)
        yesTv = findViewById<TextView>(R.id.yesTv)
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)
        var window = getWindow()
        if (window != null) {
            // A transparent background replaces the default dialog frame, so only the layout's own
            // drawing shows.
            window.setBackgroundDrawable(ColorDrawable(0));
        }
    }

}
