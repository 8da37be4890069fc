/*
 * Rewrites IPv4 addresses into IPv6 ones under a NAT64 prefix when the shared result marks the
 * network IPv6-only, and keeps a per-thread trace of the rewrites. init hooks configuration
 * loading once and starts the network monitor if the feature is enabled; result is replaced
 * through its internal setter and reset by clear. tryMap on a list resets the calling thread's
 * trace before mapping, and getMsg reads and clears it, so getMsg belongs on the same thread after
 * tryMap.
 */
package com.didiglobal.teemo.ipstack

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener

import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean

@RequiresApi(Build.VERSION_CODES.M)
object DNS64 {
    /**
     * Volatile so each thread reads the latest snapshot; tryMap reads it once per address so a
     * replacement mid-mapping can't mix two results.
     */
    @Volatile
    @get:JvmName("getResult\$teemo_release")
    @set:JvmName("setResult\$teemo_release")
    internal var result:Result = Result.EMPTY

    private val localList = ThreadLocal<MutableList<String>?>()
    private val localResult = ThreadLocal<Result?>()

    private val inited  = AtomicBoolean(false)

    /**
     * compareAndSet lets only the first call register, even when calls race; the monitor starts
     * only if the parsed config enables it.
     */
    fun init(context: Context, apolloName: String) {
        if (inited.compareAndSet(false, true)) {
            val listener = object : OnCacheLoadedListener {
                override fun onCacheAlreadyLoaded() {
                    Apollo.r(this)
                    Config.parseApollo(apolloName)
                    if (Config.enable()) {
                        DNS64NetworkMonitor.start(context)
                    }
                }
            }
            Apollo.a(listener)
        }
    }

    /**
     * Returns track message, error message and mapped addresses, or "no", "no", "[]" when nothing
     * was recorded; when disabled it returns three empty strings and leaves the trace in place.
     */
    fun getMsg(): List<String> {
        return if (Config.enable()) {
            val trackMsg = localResult.get()?.trackMsg ?: "no"
            val errorMsg = localResult.get()?.errorMsg ?: "no"
            val ips = localList.get()?.toString() ?: "[]"
            localList.remove()
            localResult.remove()
            listOf(trackMsg, errorMsg, ips)
        } else {
            listOf("", "", "")
        }
    }

    internal fun clear() {
        result =  Result.EMPTY
    }

    fun tryMap(ipAddresses: List<InetAddress>): List<InetAddress> {
        localList.remove()
        localResult.remove()
        val list = ArrayList<InetAddress>()
        ipAddresses.forEach {
            list.add(tryMap(it))
        }
        return list
    }

    private fun tryMap(srcAddress: InetAddress): InetAddress {
        if (!Config.enable()) {
            return srcAddress
        }
        if (srcAddress is Inet6Address) {
            return srcAddress
        }
        val snapshot = result
        try {
            // Addresses pass through unchanged unless the snapshot is IPv6-only with a non-empty
            // prefix; a host address that isn't four dotted parts is returned as is.
            if (snapshot.isIPv6Only && snapshot.nat64Prefix.isNotEmpty()) {
                // IPv4 mapping to IPv6.
                val ipdat = srcAddress.hostAddress
                    ?.split(".")
                    ?.takeIf { it.size == 4 }
                    ?: return srcAddress
                val sb = StringBuilder()
                    .append(snapshot.nat64Prefix)
                ipdat.forEachIndexed { i, s ->
                    val component = Integer.parseInt(s)
                    val hex = Integer.toString(component, 16)
                    if (hex.length == 1) {
                        sb.append("0")
                    }
                    sb.append(hex)
                    if (i != ipdat.size - 1 && i % 2 == 1) {
                        sb.append(":")
                    }
                }
                val mapAddress = InetAddress.getByName(sb.toString())
                if (localList.get() == null) {
                    localList.set(mutableListOf<String>())
                }
                localList.get()?.add(mapAddress.hostAddress!!)
                // Only the first snapshot used in a batch is kept for getMsg.
                if (localResult.get() == null) {
                    localResult.set(snapshot)
                }
                return mapAddress
            }
        } catch (e: Throwable) {
            // A parse or lookup failure is appended to the snapshot's error message and the
            // original address is returned.
            snapshot.appendErrorMsg("map error:" + e.message)
            if (localResult.get() == null) {
                localResult.set(snapshot)
            }
        }
        return srcAddress
    }
}
