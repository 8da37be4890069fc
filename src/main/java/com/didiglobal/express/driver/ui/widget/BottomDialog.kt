/*
 * Shows a bottom popup with a title, a content text and one or two buttons. The setters only store
 * values in fields, and onViewCreated copies them into the bound views once, so they must be
 * called before the view is created to appear. Clicking a button dismisses the popup before
 * running its listener.
 */
package com.didiglobal.express.driver.ui.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.didi.sdk.view.SimplePopupBase
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.databinding.DialogBottomBinding

class BottomDialog : SimplePopupBase() {

    /**
     * Bound in onViewCreated; reading it before then throws, since it is lateinit.
     */
    private lateinit var binding: DialogBottomBinding

    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null

    override fun getLayout(): Int {
        return R.layout.dialog_bottom
    }

    override fun initView() {
        // no op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DialogBottomBinding.bind(view)
        binding.apply {
            // The popup is dismissed first, and then the listener receives the button itself as
            // the clicked view.
            positiveButton.setOnClickListener {
                dismiss()
                positiveListener?.onClick(binding.positiveButton)
            }
            negativeButton.setOnClickListener {
                dismiss()
                negativeListener?.onClick(binding.negativeButton)
            }
            titleText.text = title
            contentText.text = content
            positiveButton.text = positiveText
            // A null or empty negative text hides that button, leaving only the positive one; the
            // positive button is always shown, even if its text is null.
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.visibility = View.GONE
            } else {
                negativeButton.text = negativeText
            }
        }
    }

    fun setContent(content: CharSequence?) {
        this.content = content
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener) {
        negativeText = text
        negativeListener = listener
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener) {
        positiveText = text
        positiveListener = listener
    }
}
