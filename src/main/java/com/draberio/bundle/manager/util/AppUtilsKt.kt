/*
 * Checks connectivity for the bundle manager and shows toasts. isNetworkAvailable inspects the
 * transports of the current networks. The two download gates combine it with remote switches.
 * Connectivity is checked only when the matching switch reports disabled.
 */
package com.draberio.bundle.manager.util

import android.content.Context
import com.draberio.bundle.manager.util.ApolloUtilsKt.isBatchDownloadNoNetDisabled
import com.draberio.bundle.manager.util.ApolloUtilsKt.isPreDownloadNoNetDisabled
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import com.didichuxing.security.safecollector.WsgSecInfo

fun Context.isWifiConnected(): Boolean {
    val netType = WsgSecInfo.h0(this)
    LogUtils.logInfoWithTag("isWifiConnected", "netType: $netType")
    // Case-sensitive match, so any other spelling or a null result gives false.
    return "WIFI" == netType
}

fun isNetworkAvailable(context: Context): Boolean {
    return try {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks =
            cm.allNetworks
        // Returns on the first network with a Wi-Fi, cellular or Ethernet transport. The loop does
        // not check whether that network actually reaches the internet.
        networks.forEach { network ->
            val networkCapabilities =
                cm.getNetworkCapabilities(network)

            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true
                }
            }
        }
        // Also reached when there are no networks or none has capabilities.
        false
    } catch (ex: Throwable) {
        false
    }
}

fun isCanBatchDownloadBundle(context: Context): Boolean {
    val disable = isBatchDownloadNoNetDisabled()
    // When the switch is not disabled, downloading proceeds without any connectivity check.
    return if (!disable) {
        LogUtils.logInfoWithTag(
            "isCanBatchDownloadBundle",
            "无网也会下载, disable: $disable"
        )
        true
    } else if (!isNetworkAvailable(context)) {
        LogUtils.logInfoWithTag(
            "isCanBatchDownloadBundle",
            "无网状态不下载, disable: $disable"
        )
        false
    } else {
        true
    }
}

fun isCanPreDownloadBundle(context: Context): Boolean {
    val disable = isPreDownloadNoNetDisabled()
    // Same gate as the batch version, but read from the pre-download switch.
    return if (!disable) {
        LogUtils.logInfoWithTag(
            "isCanPreDownloadBundle",
            "无网也会下载, disable: $disable"
        )
        true
    } else if (!isNetworkAvailable(context)) {
        LogUtils.logInfoWithTag(
            "isCanPreDownloadBundle",
            "无网状态不下载, disable: $disable"
        )
        false
    } else {
        true
    }
}

/**
 * Must be called on the main thread; the async variants in CommonKt handle other threads.
 */
fun Context.showShortToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.showLongToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}
