/*
 * Tracks connectivity through ConnectivityManager's default-network callback. It keeps a connected
 * flag for isNetAvailable and fans changes out to registered listeners. It also offers string
 * checks for IPv4 and IPv6-like text. Until init succeeds, the flag stays at its initial true.
 */
package com.didiglobal.lolly.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

/**
 * 描述: Use for obtain network info
 */
internal object NetUtils {
    private const val tag = "NetUtils"
    /**
     * Starts true, so before init, or if init fails, the network counts as available.
     */
    private val connected = AtomicBoolean(true)
    /**
     * Copy-on-write, so listeners can be added or removed while a notification iterates;
     * duplicates are ignored.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    interface Listener {
        fun onNetAvailable()
        fun onNetLost()
    }

    fun registerListener(l: Listener) { listeners.add(l) }
    fun removeListener(l: Listener) { listeners.remove(l) }

    fun init(context: Context) {
        try {
            doInit(context)
        } catch (t: Throwable) {
            Logger.logErrorWithThrowable(tag, "init error", t)
        }
    }

    @RequiresApi(21)
    private fun doInit(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Seeds the flag from the current active network, since the callback only reports later
        // changes.
        connected.set(cm.activeNetworkInfo?.isConnected ?: false)
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connected.set(true)
                Logger.logInfo(tag, "onAvailable")
                notifyListeners(true)
            }
            override fun onLost(network: Network) {
                connected.set(false)
                Logger.logError(tag, "onLost")
                notifyListeners(false)
            }
            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                Logger.logInfo(tag, "onLinkPropertiesChanged")
            }
        })
    }

    fun isNetAvailable(): Boolean = connected.get()

    private fun notifyListeners(available: Boolean) {
        if (available) {
            listeners.forEach { it.onNetAvailable() }
        } else {
            listeners.forEach { it.onNetLost() }
        }
    }

    fun String.isIpv4(): Boolean {
        if (length !in 7..15) return false
        return try {
            val re = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)" +
                    "\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)"
            val pattern = Pattern.compile(re)
            pattern.matcher(trim { it <= ' ' }).matches()
        } catch (t: Throwable) {
            Logger.logInfo(tag, "isIpv4: " + Log.getStackTraceString(t))
            false
        }
    }

    @Throws(IOException::class)
    fun String.likeIPv6(): Boolean {
        // A heuristic: any dot rules the string out, and two or more colons pass it; e.g. "::1"
        // passes and "a:b" fails.
        if (contains(".")) return false
        val colons = filter { it == ':' }
        return colons.length >= 2
    }
}
