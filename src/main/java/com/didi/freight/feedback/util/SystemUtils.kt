/*
 * Returns the context's package name, as a static method for Java callers.
 */
package com.didi.freight.feedback.util

import android.content.Context

object SystemUtils {
    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName
}
