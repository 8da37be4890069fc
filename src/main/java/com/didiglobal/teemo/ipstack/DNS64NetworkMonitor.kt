/*
 * Keeps DNS64 information current by passing link properties to DNS64Utils.INSTANCE.update along
 * two paths: a default-network callback and a timer that polls the active network. The callback
 * stores the network it last updated from, and onLost clears DNS64 only when that network goes
 * away. Any exception thrown during setup is recorded into DNS64.result instead of being thrown.
 */
package com.didiglobal.teemo.ipstack

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.os.Build

import androidx.annotation.RequiresApi

import com.didiglobal.teemo.util.Logger

import java.util.Timer
import java.util.TimerTask

/**
 * 监听网络状态变化(ConnectivityManager.NetworkCallback), 并根据网络变化更新 DNS64 信息
 */
@RequiresApi(Build.VERSION_CODES.M)
object DNS64NetworkMonitor {
    /**
     * Written by the callback and compared in onLost, so losing any other network leaves DNS64
     * state intact.
     */
    var curAvailableNetwork: Network? = null

    fun start(context: Context) {
        try {
            // A null service ends start quietly, so neither the callback nor the timer is set up.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
            val callback =
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        Logger.d("network = $network")
                        // The callback is registered only on API 24 and up, so this branch runs
                        // only on API 24 and 25; later levels rely on onLinkPropertiesChanged.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            curAvailableNetwork = network
                            // onAvailable 使用此方法获取 LinkProperties
                            DNS64Utils.INSTANCE.update(manager.getLinkProperties(network))
                        }
                    }

                    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                        Logger.d("network = $network, linkProperties = $linkProperties")
                        curAvailableNetwork = network
                        // onLinkPropertiesChanged 会携带 LinkProperties
                        // 无需再通过 getLinkProperties 获取
                        DNS64Utils.INSTANCE.update(linkProperties)
                    }

                    override fun onLost(network: Network) {
                        Logger.d("network = $network")
                        // the tracked network is no longer available
                        if (network == curAvailableNetwork) {
                            DNS64.clear()
                        }
                    }
                }
            // Below API 24 there is no default-network callback; the polling below covers it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(callback)
            }

            // The first run is immediate (delay 0), then it repeats every
            // Config.pollIntervalMillis, reading activeNetwork without updating
            // curAvailableNetwork.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    // 周期性(pollIntervalMillis)更新
                    DNS64Utils.INSTANCE.update(manager.getLinkProperties(manager.activeNetwork))
                }
            }, 0, Config.pollIntervalMillis)
        } catch (e: Throwable) {
            // in case something go wrong
            DNS64.result.appendErrorMsg(e.message ?: "NetworkMonitor start fail")
        }
    }
}
