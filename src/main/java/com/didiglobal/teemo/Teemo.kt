/*
 * Serves as the public entry point for network information. Getters read from NetworkMonitor, and
 * IP-stack queries go to a TeemoJni instance that is initialized once when the object loads. init
 * starts NetworkMonitor once per process, guarded by an atomic flag, with a callback that passes
 * each NetEvent to every listener registered at that moment. Listeners may be added before or
 * after init.
 */
package com.didiglobal.teemo

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * 提供网络相关数据
 */
object Teemo {

    /**
     * WiFi
     */
    const val TYPE_WIFI = "WIFI"

    /**
     * 蜂窝网络
     */
    const val TYPE_CELLULAR = "CELLULAR"
    const val TYPE_2G = "2G"
    const val TYPE_3G = "3G"
    const val TYPE_4G = "4G"
    const val TYPE_5G = "5G"

    /**
     * 网络不可用
     */
    const val TYPE_NONE = "UNKNOWN"

    private val teemoJni: TeemoJni = TeemoJni()
    /**
     * Makes later init calls no-ops, even when they pass a different context.
     */
    private val inited: AtomicBoolean = AtomicBoolean(false)

    init {
        // teemoJni is declared above this block, so it is already assigned when doInit runs here.
        teemoJni.doInit(null)
    }

    /**
     * Copy-on-write lets the monitor callback iterate over a snapshot while other threads add or
     * remove listeners.
     */
    private val netListeners = CopyOnWriteArraySet<NetListener>()

    /**
     * 网络环境
     */
    @JvmStatic
    fun netType(): String = NetworkMonitor.netType

    /**
     * 当前的运营商
     */
    @JvmStatic
    fun carrierName(): String = NetworkMonitor.carrierName

    /**
     * 是否开启VPN
     */
    @JvmStatic
    fun vpn(): String = NetworkMonitor.vpn

    /**
     * 代理
     */
    @JvmStatic
    fun httpProxy(): String = NetworkMonitor.httpProxy

    /**
     * 移动网络的信号强度
     */
    @JvmStatic
    fun mobileSignalLevel(): Int = NetworkMonitor.mobileSignalLevel


    @JvmStatic
    fun addNetListener(listener: NetListener) {
        netListeners.add(listener)
    }

    @JvmStatic
    fun removeListener(lister: NetListener) {
        netListeners.remove(lister)
    }

    fun init(context: Context) {
        if (inited.compareAndSet(false, true)) {
            NetworkMonitor.start(context) { state: NetEvent ->
                for (listener: NetListener in netListeners) {
                    listener.onChange(state)
                }
            }
        }
    }

    /**
     * 获取本地网络支持类型
     */
    fun ipStack(): Int {
        return teemoJni.localIPStack
    }

    /**
     * 获取本地网络支持类型
     */
    fun ipStackStr(): String {
        val ipStack: Int = ipStack()
        // The codes map as 1 to IPv4, 2 to IPv6 and 3 to Dual, and any other value, including 0,
        // gives None.
        return when (ipStack) {
            1 -> "IPv4"
            2 -> "IPv6"
            3 -> "Dual"
            else -> "None"
        }
    }

    /**
     * 本地网络是否支持IPV6
     */
    fun supportIpv6(): Boolean {
        // Values 2 and 3 (IPv6 only, and Dual) return true, while 1 or 0 return false.
        return ipStack() >= 2
    }

    /**
     * 网络变更事件
     */
    class NetEvent {
        /**
         * Defaults to TYPE_NONE, whose value is "UNKNOWN".
         */
        var oldType: String = TYPE_NONE

        var newType: String = TYPE_NONE

        var oldCarrier: String = ""

        var newCarrier: String = ""

        var vpn: String = ""

        var httpProxy: String = ""

        /**
         * Stays -1 unless a signal level is assigned.
         */
        var mobileSignalLevel: Int = -1

        override fun toString(): String {
            return "NetEvent(oldType='$oldType', newType='$newType', oldCarrier='$oldCarrier', newCarrier='$newCarrier', vpn='$vpn', httpProxy='$httpProxy', mobileSignalLevel=$mobileSignalLevel)"
        }

    }

    /**
     * 网络监听器
     */
    interface NetListener {
        fun onChange(event: NetEvent)
    }

}
