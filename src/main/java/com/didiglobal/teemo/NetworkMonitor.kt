/*
 * Tracks the device's network state (connection type, carrier, VPN interface, HTTP proxy and
 * mobile signal level) and reports changes to a callback as NetEvent objects. start must run
 * first: it stores the context and callback, creates a main-looper Handler, takes an initial
 * snapshot, and registers a signal listener and a default-network callback. Those callbacks update
 * vpn, httpProxy or mobileSignalLevel, then call upload. upload compares the stored netType and
 * carrierName with fresh readings, sends the event, and overwrites the stored values. Delayed
 * uploads are debounced to one per 500 ms.
 */
package com.didiglobal.teemo

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import androidx.annotation.RequiresApi
import com.didiglobal.teemo.Teemo.NetEvent
import com.didiglobal.teemo.util.Logger
import java.net.NetworkInterface
import java.util.Collections

/**
 * The M requirement covers calls such as ConnectivityManager.activeNetwork; the lint suppression
 * applies because the object keeps the Context from start for its whole lifetime.
 */
@RequiresApi(Build.VERSION_CODES.M)
@SuppressLint("StaticFieldLeak")
internal object NetworkMonitor {

    /**
     * Last reported type. The next event uses it as oldType, and upload overwrites it afterwards.
     */
    @Volatile
    var netType: String = "none"
        private set

    @Volatile
    var carrierName: String = ""
        private set

    /**
     * Stays at -100 until the first signal callback; after that it holds SignalStrength.level.
     */
    @Volatile
    var mobileSignalLevel: Int = -100
        private set

    @Volatile
    var vpn: String = ""
        private set

    @Volatile
    var httpProxy: String = ""
        private set

    /**
     * No-op until start replaces it; upload cannot reach it earlier because context is still null.
     */
    private var callback: (NetEvent) -> Unit = {}

    /**
     * While this is null, upload does nothing.
     */
    private var context: Context? = null

    private val tag = "NetworkMonitor"

    /**
     * Created in start; upload's delayed path posts and cancels its work here.
     */
    private var handler: Handler? = null

    /**
     * Gives "host:port" for the active network's proxy (e.g. host proxy.local and port 8888 give
     * "proxy.local:8888"), or "" when the network has no capabilities, has no proxy, or any call
     * throws.
     */
    private fun checkHttpProxy(context: Context): String {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            if (connectivityManager.getNetworkCapabilities(activeNetwork) != null) {
                val linkProperties = connectivityManager.getLinkProperties(activeNetwork)!!
                val proxy = linkProperties.httpProxy
                if (proxy != null) {
                    return "${proxy.host}:${proxy.port}"
                }
            }
        } catch (t: Throwable) {
            Logger.e(tag, "checkHttpProxy error", t)
        }
        return ""
    }

    /**
     * Returns NetworkInterface.toString() for the first interface named tun0 or ppp0 that is up
     * and has addresses, otherwise "".
     */
    private fun checkVpn(): String {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            if (networkInterfaces != null) {
                for (intf in Collections.list(networkInterfaces)) {
                    if (!intf.isUp || intf.interfaceAddresses.isEmpty()) {
                        continue
                    }
                    when (intf.name) {
                        "tun0", "ppp0" -> {
                            return intf.toString()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.e(tag, "getVpn error", e)
        }
        return ""
    }

    /**
     * 得到当前的手机网络类型
     *
     * @param context context
     * @return String value
     */
    internal fun getNetworkType(context: Context): String {

        // The order of checks decides the result: no usable active network gives NONE, then Wi-Fi,
        // then mobile subtypes; every other path falls to NONE.
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeInfo = connectivityManager.activeNetworkInfo
            if (null == activeInfo || !activeInfo.isAvailable) {
                return Teemo.TYPE_NONE
            }
            // Wi-Fi is checked first, so it is reported even when mobile data is also connected.
            var info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (info != null && info.state != null) {
                val state = info.state
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return Teemo.TYPE_WIFI
                }
            }

            // ConnectivityManager.TYPE_MOBILE
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (info != null && info.state != null) {
                val state = info.state
                // Taken from the active network's info, not the mobile info, and read only by the
                // fallback branch.
                val subtypeName = activeInfo.subtypeName

                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    // For example, subtype LTE gives TYPE_4G, and NR gives TYPE_5G. An unlisted
                    // subtype whose name contains "WCDMA" gives TYPE_CELLULAR; any other unlisted
                    // subtype ends at TYPE_NONE.
                    when (info.subtype) {

                        NETWORK_TYPE_GPRS, NETWORK_TYPE_CDMA, NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN -> return Teemo.TYPE_2G
                        NETWORK_TYPE_NR -> return Teemo.TYPE_5G
                        NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_UMTS, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> return Teemo.TYPE_3G

                        NETWORK_TYPE_LTE

                            -> return Teemo.TYPE_4G
                        else -> if (subtypeName.contains("TD-SCDMA", ignoreCase = true) || subtypeName.contains("WCDMA", ignoreCase = true) || subtypeName.contains("CDMA2000", ignoreCase = true)) {
                            return Teemo.TYPE_CELLULAR
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.e(tag, "getNetworkType error", t)
        }


        return Teemo.TYPE_NONE
    }


    /**
     * Returns "" in every case, so both carrier fields of each event are empty.
     */
    internal fun getCarrierName(context: Context): String {
        return ""
    }


    /**
     * Updates mobileSignalLevel only when the level changes and triggers no upload, so a new level
     * is reported with the next event.
     */
    private fun listenSignal(context: Context) {
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.listen(
                object : PhoneStateListener() {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                        try {
                            // A null SignalStrength counts as level 0.
                            val level = signalStrength?.level ?: 0
                            val gsmSignalStrength = signalStrength?.gsmSignalStrength ?: 99
                            if (level != mobileSignalLevel) {
                                mobileSignalLevel = level
                                Logger.i(tag, "Signal Level: $level, GSM Strength: $gsmSignalStrength")
                            }
                        } catch (e: Throwable) {
                            Logger.e(tag, "onSignalStrengthsChanged error", e)
                        }
                    }

                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        } catch (e: Throwable) {
            Logger.e(tag, "listenSignal error", e)
        }
    }

    /**
     * The vpn, httpProxy and mobileSignalLevel values in the event are whatever callers set before
     * calling. Only netType and carrierName are compared old against new.
     */
    internal fun upload(delayed: Boolean = true) {
        val context = context
        if (context != null) {
            val action = {
                try {
                    val newNetwork = getNetworkType(context)
                    val newCarrier = getCarrierName(context)
                    // Old values are read before the overwrite below, so the event carries both
                    // states.
                    val oldNetType = netType
                    val oldCarrierName = carrierName
                    val event = NetEvent().apply {
                        oldType = oldNetType
                        newType = newNetwork
                        oldCarrier = oldCarrierName
                        this.newCarrier = newCarrier
                        vpn = this@NetworkMonitor.vpn
                        httpProxy = this@NetworkMonitor.httpProxy
                        mobileSignalLevel = this@NetworkMonitor.mobileSignalLevel
                    }
                    netType = newNetwork
                    carrierName = newCarrier

                    Logger.i(tag, "callback $event")
                    callback(event)
                } catch (t: Throwable) {
                    Logger.e(tag, "upload error", t)
                }
            }

            // Clearing pending messages first makes a burst collapse into one event built when it
            // finally runs. For example, calls at 0, 100 and 300 ms produce one event at about 800
            // ms. The immediate path runs on the caller's thread and leaves any pending delayed
            // action in place.
            if (delayed) {
                // 500 毫秒内的多次变化只上报最后一次
                handler?.removeCallbacksAndMessages(null)
                handler?.postDelayed({ action() }, 500)
            } else {
                action()
            }
        }
    }

    /**
     * 监听网络变更
     *
     * @param context       Context
     * @param stateCallback 网络变更回调
     */
    internal fun start(context: Context, stateCallback: (NetEvent) -> Unit) {
        // Context, callback and handler are set before anything can call upload, and netType is
        // seeded so the first event has a real oldType.
        try {
            this.context = context
            callback = stateCallback
            handler = Handler(Looper.getMainLooper())
            netType = getNetworkType(context)
            carrierName = getCarrierName(context)
            listenSignal(context)

            vpn = checkVpn()
            httpProxy = checkHttpProxy(context)
            Logger.i(tag, "start netType=$netType, carrierName=$carrierName, vpn=$vpn, httpProxy=$httpProxy")

            // Reports an offline start at once. Since netType was just read, oldType and newType
            // come from back-to-back reads.
            if (getNetworkType(context) == Teemo.TYPE_NONE) {
                upload(false)
            }

            // Without the service, start ends after the initial snapshot and registers no network
            // callback.
            val connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    ?: return

            connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                // Only logs; a new network is reported through onLinkPropertiesChanged.
                override fun onAvailable(network: Network) {
                    try {
                        Logger.d(tag, "onAvailable network = $network")
                    } catch (t: Throwable) {
                        Logger.e(tag, "onAvailable error", t)
                    }
                }

                // VPN and proxy are cleared before the immediate upload, so the loss event carries
                // no values from the lost network.
                override fun onLost(network: Network) {
                    try {
                        Logger.d(tag, "onLost network = $network")
                        vpn = ""
                        httpProxy = ""
                        upload(false)
                    } catch (t: Throwable) {
                        Logger.e(tag, "onLost error", t)
                    }
                }

                override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                    try {
                        val name = linkProperties.interfaceName
                        // Only the bare interface name is stored here, while checkVpn stores
                        // NetworkInterface.toString(), so the field's format differs between
                        // startup and later updates.
                        vpn = when (name) {
                            "tun0", "ppp0" -> {
                                name
                            }
                            else -> ""
                        }

                        val proxy = linkProperties.httpProxy
                        httpProxy = if (proxy != null) "${proxy.host}:${proxy.port}" else ""
                        // Debounced, so several changes in quick succession produce one event.
                        upload()
                    } catch (t: Throwable) {
                        Logger.e(tag, "onLinkPropertiesChanged error", t)
                    }
                }
            })
        } catch (t: Throwable) {
            // Fields assigned before a failure keep their values.
            Logger.e(tag, "register callback error", t)
        }
    }

}
