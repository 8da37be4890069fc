/*
 * Builds a toast view with a dark rounded background, a message text and, for the warn and success
 * states, a leading icon. The constructor's state decides once whether the icon is added.
 * onMeasure sizes the view from the message and icon plus fixed padding. onLayout then places them
 * at matching insets, centered vertically.
 */
package com.didi.hummerx.component.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.didi.hummer.utils.ScreenUtils
import com.didi.hummerx.component.R

class ToastView(
    context: Context,
    messageText: String,
    state: Long
) : CustomLayout(context) {

    val message: TextView
    val icon: ImageView

    var TOAST_NORMAL: Long = 0
        private set
    val TOAST_WARN: Long = 1
    val TOAST_SUCCESS: Long = 2

    /**
     * Set once from the constructor and read by init, onMeasure and onLayout; changing it later
     * does not add or remove the icon, which only init adds.
     */
    var currentState: Long


    init {
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#E625262D"))
            cornerRadius = 4f
        }
        // Must be assigned before the icon check below reads it.
        currentState = state

        this.message = TextView(context).apply {
            layoutParams = CustomLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = messageText
            // Caps the text width at 68% of the value ScreenUtils.b returns, so longer messages
            // wrap instead of widening the toast.
            maxWidth = (ScreenUtils.b(context) * 0.68).toInt()
            setTextColor(Color.LTGRAY)
        }

        addView(this.message)
        this.icon = ImageView(context)

        // The icon is only shown for the warn and success states.
        if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
            this.icon.layoutParams = CustomLayout.LayoutParams(dp(24), dp(24))
            this.icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    this.icon.resources,
                    if (currentState == TOAST_SUCCESS) R.drawable.toast_icon_success else R.drawable.toast_icon_warn,
                    null
                )
            )
            addView(this.icon)
        }

    }

    public override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        try {
            // The icon's left edge is 16dp in, and it is centered vertically using half-height
            // offsets.
            if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
                icon.layoutAt(
                    dp(16),
                    (measuredHeight / 2) - (icon.measuredHeight / 2)
                )
            }
            if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
                // Places the message 10dp right of the icon's right edge, centered vertically like
                // the icon.
                message.layoutAt(
                    icon.right + dp(10),
                    measuredHeight / 2 - message.measuredHeight / 2
                )
            } else {
                message.layoutAt(
                    dp(22),
                    measuredHeight / 2 - message.measuredHeight / 2
                )
            }
        } catch (e: Exception) {
            // The exception is printed and swallowed, so any child not yet placed in this pass is
            // skipped.
            e.printStackTrace()
        }
    }

    public override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // Runs first so the later setMeasuredDimension call replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        try {
            autoMeasure(message)
            if (currentState == TOAST_WARN || currentState == TOAST_SUCCESS) {
                autoMeasure(icon)
                // With a 24dp icon, the width is the message plus 66dp: 16dp inset, 24dp icon,
                // 10dp gap and 16dp right. Adding 26dp of height leaves 13dp above and below the
                // centered message.
                setMeasuredDimension(
                    (message.measuredWidth + (icon.measuredWidth + dp(42))),
                    (message.measuredHeight + dp(26))
                )
            } else {
                setMeasuredDimension(
                    (message.measuredWidth + (icon.measuredWidth + dp(44))),
                    (message.measuredHeight + dp(26))
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
