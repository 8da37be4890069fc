package com.didi.hummerx.component.toast

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A ViewGroup whose subclass measures and places its children itself, with dp sizes:
 * autoMeasure(child) measures a child by its layout params, child.layoutAt(x, y) places it at its
 * measured size.
 */
abstract class CustomLayout(context: Context) : ViewGroup(context) {

    class LayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height)

    /** dp in pixels. */
    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /** Measures a child: wrap_content up to this view's size, match_parent and sizes exactly. */
    protected fun autoMeasure(child: View) {
        val params = child.layoutParams ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        child.measure(specFor(params.width, measuredWidth), specFor(params.height, measuredHeight))
    }

    private fun specFor(size: Int, parentSize: Int): Int = when (size) {
        ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY)
        ViewGroup.LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(parentSize, if (parentSize > 0) MeasureSpec.AT_MOST else MeasureSpec.UNSPECIFIED)
        else -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    }

    /** Places a measured child with its top left corner at (x, y). */
    protected fun View.layoutAt(x: Int, y: Int) {
        layout(x, y, x + measuredWidth, y + measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }
}
