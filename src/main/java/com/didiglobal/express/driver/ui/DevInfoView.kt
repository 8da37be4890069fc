/*
 * A RelativeLayout that shows one line of text in a child TextView. It is built from
 * R.layout.dev_info_view through create and filled through setText.
 */
package com.didiglobal.express.driver.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.framework.DriverApplication

class DevInfoView : RelativeLayout {
    private var devInfoText: TextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The child is looked up only once inflation has finished. Before that, or if the layout
        // lacks dev_info_txt, setText does nothing.
        devInfoText = findViewById(R.id.dev_info_txt)
    }

    fun setText(text: String) {
        if (devInfoText != null) {
            devInfoText!!.text = text
        }
    }

    companion object {
        // Falls back to the application context when no context is given
        @JvmStatic
        fun create(context: Context?): DevInfoView {
            val inflater = LayoutInflater.from(context ?: DriverApplication.getInstance())
            // With a null root, the inflated root is not attached and its layout_ attributes are
            // not turned into LayoutParams. The cast requires that root element to be a
            // DevInfoView.
            return inflater.inflate(R.layout.dev_info_view, null, false) as DevInfoView
        }
    }
}
