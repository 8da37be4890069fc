/*
 * Builds a dark, rounded toast box that holds a message and, in the warn or success state, a 24dp
 * icon on its left. The state passed to the constructor decides once whether the icon is added.
 * onMeasure sizes the box from the measured children plus fixed dp padding, and onLayout places
 * the children inside it. Both of those steps read currentState again and both catch every
 * exception.
 */
package com.didiglobal.express.driver.hummer.export

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.didi.hummer.utils.ScreenUtils
import com.didiglobal.express.driver.R
import com.didi.hummerx.component.toast.CustomLayout

class ToastView(context: Context, text: String, state: Long) : CustomLayout(context) {

    var TOAST_NORMAL = 0L
        private set
    val TOAST_WARN = 1L
    val TOAST_SUCCESS = 2L
    /**
     * Changing this after construction affects only measuring and layout, because the icon was
     * added (or not) in init.
     */
    var currentState = state
    val message: TextView
    val icon: ImageView

    init {
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#E625262D"))
        drawable.cornerRadius = 4f
        background = drawable

        val textView = TextView(context)
        textView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.text = text
        // The message's width limit is 0.68 times the value from ScreenUtils.b, truncated by
        // toInt.
        textView.maxWidth = (ScreenUtils.b(context) * 0.68).toInt()
        textView.setTextColor(Color.LTGRAY)
        addView(textView)
        message = textView

        // Only the warn and success states show an icon
        val iconView = ImageView(context)
        if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
            iconView.layoutParams = LayoutParams(dp(24), dp(24))
            val iconId = if (currentState == TOAST_SUCCESS) {
                R.drawable.toast_icon_success
            } else {
                R.drawable.toast_icon_warn
            }
            iconView.setImageDrawable(ResourcesCompat.getDrawable(iconView.resources, iconId, null))
            addView(iconView)
        }
        // The field is set even when the view was never added, so onMeasure and onLayout can read
        // icon without null checks.
        icon = iconView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // If anything below throws, the size already set by super.onMeasure stays in effect.
        try {
            autoMeasure(message)
            if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
                autoMeasure(icon)
                // The 42dp is the 16dp left inset plus the 10dp gap from onLayout, plus 16dp on
                // the right. For example, a 24dp icon and 100dp of text give 166dp.
                val totalWidth = icon.measuredWidth + message.measuredWidth + dp(42)
                // The extra 26dp, together with vertical centring in onLayout, leaves 13dp above
                // and below the text.
                val totalHeight = message.measuredHeight + dp(26)
                setMeasuredDimension(totalWidth, totalHeight)
            } else {
                val totalWidth = icon.measuredWidth + message.measuredWidth + dp(44)
                val totalHeight = message.measuredHeight + dp(26)
                setMeasuredDimension(totalWidth, totalHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
                // Centres the icon vertically. For example, a height of 60 and an icon of 24 give
                // a top of 30 - 12 = 18.
                icon.layoutAt(dp(16), measuredHeight / 2 - icon.measuredHeight / 2)
            }
            if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
                // This reads icon.right, so the icon must be laid out by the block above first.
                message.layoutAt(icon.right + dp(10), measuredHeight / 2 - message.measuredHeight / 2)
            } else {
                // Without an icon the text starts at 22dp, which matches the 44dp total horizontal
                // padding used in onMeasure.
                message.layoutAt(dp(22), measuredHeight / 2 - message.measuredHeight / 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
