package com.didiglobal.teemo.util

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    /** Whether the device has a connected network; false when it can't be read. */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean = try {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.activeNetworkInfo?.isConnected == true
    } catch (e: Throwable) {
        false
    }
}
