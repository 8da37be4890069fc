/*
 * Converts between dp and physical pixels using the display density of the context's resources.
 * Int variants round to nearest; Float variants are unrounded.
 */
package com.didiglobal.express.driver.drnpackage.utils

import android.content.Context

object DPUtil {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative results to nearest, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPxFloat(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }


    @JvmStatic
    fun pxToDp(context: Context, px: Float): Int {
        val density = context.resources.displayMetrics.density
        return (px / density + 0.5f).toInt()
    }

    @JvmStatic
    fun pxToDpFloat(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }
}
