/*
 * Converts between dp and pixels with the context's display density; the Int variants round to
 * nearest by adding 0.5 before truncating, and the Float variants return the exact value.
 */
package com.didiglobal.express.driver.drnpackage.utils

import android.content.Context

object DPUtil {
    @JvmStatic
    fun dpToPx(context: Context, i: Float): Int {
        val density = context.resources.displayMetrics.density
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28 px.
        return (i * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPxFloat(context: Context, f: Float): Float {
        return f * context.resources.displayMetrics.density
    }


    @JvmStatic
    fun pxToDp(context: Context, i: Float): Int {
        val density = context.resources.displayMetrics.density
        return (i / density + 0.5f).toInt()
    }

    @JvmStatic
    fun pxToDpFloat(context: Context, f: Float): Float {
        return f / context.resources.displayMetrics.density
    }
}
