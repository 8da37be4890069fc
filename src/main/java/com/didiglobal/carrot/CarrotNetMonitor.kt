/*
 * Reports changes in network type and in push connection state as analytics events, each with old
 * and new values. start registers two listeners, one time only. Both listeners go through
 * reportNetChange, which builds a map of JSON-array pairs plus proxy, VPN and signal level. It
 * drops the event if the new state matches the last one sent. The push listener keeps
 * pushConnected current, so network-change events carry the latest known push state.
 */
package com.didiglobal.carrot

import com.didi.sdk.push.PushClient
import com.didichuxing.omega.sdk.Omega
import com.didiglobal.carrot.util.Logger
import com.didiglobal.teemo.Teemo
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray

object CarrotNetMonitor {

    private const val TAG = "CarrotNetMonitor"

    /**
     * Holds 1 for connected and 0 otherwise. It is seeded in registerListeners and replaced by the
     * push listener after each of its reports.
     */
    private var pushConnected = 0

    /**
     * Builds a two-element JSON array as text, so ("wifi", "4g") becomes ["wifi","4g"].
     */
    private fun toJsonPair(o1: Any, o2: Any): String {
        val json = JSONArray()
        json.put(o1)
        json.put(o2)
        return json.toString()
    }

    /**
     * Holds the key isDuplicate built for the last event that was sent.
     */
    private var lastReportKey: String = ""

    private val started = AtomicBoolean(false)

    fun start() {
        // compareAndSet lets only the first call register listeners, so repeated or concurrent
        // calls do not add duplicate listeners.
        if (started.compareAndSet(false, true)) {
            registerListeners()
        }
    }

    private fun registerListeners() {
        val client = PushClient.getClient()
        pushConnected = if (client.isConnected) 1 else 0
        Teemo.addNetListener(object : Teemo.NetListener {
            override fun onChange(state: Teemo.NetEvent) {
                try {
                    // Change type 1 is a network change; push state has not changed here, so the
                    // same value is passed as both old and new.
                    reportNetChange(1,
                            state.oldType,
                            state.newType,
                            pushConnected,
                            pushConnected,
                            state.oldCarrier,
                            state.newCarrier)
                } catch (e: Throwable) {
                    Logger.error(TAG, "net onChange error", e)
                }
            }
        })
        PushClient.getClient().registerConnectionListener { result ->
            try {
                // A retCode of 0 counts as connected; any other code counts as disconnected.
                val connected = if (result.retCode == 0) 1 else 0
                // Change type 2 is a push change; network type and carrier are read separately for
                // old and new, so both sides normally match.
                reportNetChange(2,
                        Teemo.netType(),
                        Teemo.netType(),
                        pushConnected,
                        connected,
                        Teemo.carrierName(),
                        Teemo.carrierName())
                // Updated only after reporting, so the event above carries the previous state as
                // its old value.
                pushConnected = connected
            } catch (e: Throwable) {
                Logger.error(TAG, "push onChange error", e)
            }
        }
    }

    private fun reportNetChange(changeType: Int,
                                oldNetType: String,
                                newNetType: String,
                                oldPushConnected: Int,
                                newPushConnected: Int,
                                oldCarrierName: String,
                                newCarrierName: String) {
        val map = hashMapOf<String, Any>()
        map["change_type"] = changeType
        map["net_type"] = toJsonPair(oldNetType, newNetType)
        map["push_conn"] = toJsonPair(oldPushConnected, newPushConnected)
        map["net_carrier"] = toJsonPair(oldCarrierName, newCarrierName)

        val proxy = Teemo.httpProxy()
        if (proxy.isNotEmpty()) {
            map["net_proxy"] = proxy
        }
        val vpn = Teemo.vpn()
        if (vpn.isNotEmpty()) {
            map["net_vpn"] = vpn
        }
        map["net_cellular_signal"] = Teemo.mobileSignalLevel()

        // Only new values, proxy and VPN form the key; old values and signal level are ignored.
        // For example, after an event ending on 4g with push 1, a push event that stays 1 on 4g is
        // filtered.
        if (isDuplicate(newNetType, newPushConnected, newCarrierName, proxy, vpn)) {
            Logger.d(TAG, "重复上报被过滤 $map")
            return
        }

        Omega.trackEvent("tech_mobile_net_change_event", map)
        Logger.d(TAG, "网络状态变化 $map")
    }

    /**
     * 判断当前上报是否与前一次的值完全重复
     */
    private fun isDuplicate(netType: String,
                            pushConnected: Int,
                            carrierName: String,
                            proxy: String,
                            vpn: String): Boolean {

        // With empty proxy and VPN this gives a key such as "4g,1,carrier,,".
        val key = netType + "," + pushConnected + "," + carrierName + "," + proxy + "," + vpn

        if (lastReportKey == key) {
            return true
        }
        // The key advances only when it differs, so consecutive identical states collapse into one
        // event.
        lastReportKey = key
        return false
    }
}
