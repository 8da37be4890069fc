/*
 * Converts dp and sp to whole pixels using display density, rounded to nearest. nothing() ignores
 * its argument.
 */
package com.didi.picker.picker

import android.content.Context

fun dp2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // For example, 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26 px.
    return (dpValue * scale + 0.5f).toInt()
}

fun sp2px(context: Context, spValue: Float): Int {
    val scale = context.resources.displayMetrics.scaledDensity
    return (spValue * scale + 0.5f).toInt()
}

fun nothing(id: String?) {
}
