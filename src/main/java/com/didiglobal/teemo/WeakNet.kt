/*
 * Classifies the current network from HTTP call timings reported through OkHttp hooks. start
 * parses JSON parameters and, only when they enable the feature, sets up Observer and Detector,
 * registers for default-network changes and finally raises the open flag that every timing hook
 * checks. Each call gets a CallRecord keyed by callToId from onCallStart until onCallEnd, and each
 * RTT report on that record goes to both Detector and Observer. result answers OFFLINE when not
 * connected, otherwise Observer's type, falling back to Detector's.
 */
package com.didiglobal.teemo

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.os.Build

import com.didiglobal.teemo.util.GsonUtil
import com.didiglobal.teemo.util.NetUtil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Dns

@SuppressLint("StaticFieldLeak")
object WeakNet {
    /**
     * Set by start only when the feature is enabled; while it is null, result skips the offline
     * check.
     */
    @SuppressLint("StaticFieldLeak")
    internal var context: Context? = null

    /**
     * Stays the system resolver unless start enables the feature with another one.
     */
    internal var dns: Dns = Dns.SYSTEM

    /**
     * An entry exists only from onCallStart to onCallEnd; calls skipped at start have none, so
     * their RTT reports are dropped.
     */
    private val recordMap = ConcurrentHashMap<String, CallRecord>()

    /**
     * Defaults until start succeeds with open parameters; the body-size threshold, failure RTT and
     * trans coefficient are read from here.
     */
    private var params: Params = Params(ObserverParams(), DetectParams())

    /**
     * Raised last in start, so hooks ignore calls until Observer and Detector are initialised.
     */
    private val open = AtomicBoolean(false)

    private var weakNetChangeListeners = CopyOnWriteArraySet<WeakNetChangeListener>()

    /**
     * Registers only when the service is a ConnectivityManager on API 24 or higher; below that,
     * this code never resets measurements on network change.
     */
    private fun addNetChangeListener() {
        // Network changes invalidate the collected measurements.
        val netCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                try {
                    logI("onAvailable network = ${network}")
                    Observer.reset()
                    Detector.reset()
                } catch (e: Throwable) {
                    logE("onAvailable error", e)
                }
            }

            override fun onLinkPropertiesChanged(
                network: Network,
                linkProperties: LinkProperties
            ) {

            }

            override fun onLost(network: Network) {
                try {
                    logI("onLost network = ${network}")
                    Observer.reset()
                    Detector.reset()
                } catch (e: Throwable) {
                    logE("onLost error", e)
                }
            }
        }
        context?.getSystemService(Context.CONNECTIVITY_SERVICE)?.run {
            if (this is ConnectivityManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerDefaultNetworkCallback(netCallback)
            }
        }
    }

    /**
     * Every hook for a call must receive the same Call with an unchanged request, or the lookup in
     * recordMap misses.
     */
    private fun callToId(call: Call): String {
        return "call-${call.hashCode()}-${call.request().hashCode()}"
    }

    fun addWeakNetChangeListener(listener: WeakNetChangeListener) {
        weakNetChangeListeners.add(listener)
    }

    fun isOpen() = open.get()

    /**
     * Listeners run in a Default-dispatcher coroutine, not on the caller's thread; the
     * copy-on-write set allows adding or removing listeners during delivery and ignores duplicate
     * adds.
     */
    fun notifyWeakNetChange(type: Type) {
        GlobalScope.launch(Dispatchers.Default) {
            weakNetChangeListeners.forEach {
                logI("notifyWeakNetChange, type=${type.name}")
                it.onWeakNetChange(type)
            }
        }
    }

    fun onCallStart(call: Call) {
        if (!open.get()) {
            return
        }
        try {
            val id = callToId(call)
            // contentLength is -1 when unknown, which stays below a positive threshold, so such
            // calls are still recorded; bodies at or over the threshold get no record.
            if (call.request().body() != null && call.request().body()!!.contentLength()
                    >= params.observer.httpRttEffectiveBodySize
            ) {
                logE("onCallStart, $id, body过大")
                return
            }
            logI("onCallStart, $id")
            val callRecord = CallRecord(id, now())
            recordMap[id] = callRecord
            Detector.onCallStart(callRecord)
        } catch (e: Throwable) {
            logE("onCallStart error", e)
        }
    }

    /**
     * Feeds the configured failedRequestRTT as the sample, so a failure counts like a slow
     * request.
     */
    fun onFailWithoutRTT(call: Call) {
        if (!open.get()) {
            return
        }
        try {
            val id = callToId(call)
            logI("onFailWithoutRTT, $id")
            val callRecord = recordMap[id]
            if (callRecord != null) {
                Detector.onRTT(callRecord)
                Observer.onRTT(callRecord, params.observer.failedRequestRTT)
            }
        } catch (e: Throwable) {
            logE("onFailWithoutRTT error", e)
        }
    }

    fun onHttpRTT(call: Call, cost: Int) {
        if (!open.get()) {
            return
        }
        try {
            val id = callToId(call)
            logI("onHttpRTT, $id, cost=$cost")
            val callRecord = recordMap[id]
            if (callRecord != null) {
                Detector.onRTT(callRecord)
                Observer.onRTT(callRecord, cost)
            }
        } catch (e: Throwable) {
            logE("onHttpRTT error", e)
        }
    }

    fun onTransRTT(call: Call, cost: Int) {
        if (!open.get()) {
            return
        }
        try {
            val id = callToId(call)
            logI("onTransRTT, $id, cost=$cost")
            val callRecord = recordMap[id]
            if (callRecord != null) {
                // Marked before Detector sees the record.
                callRecord.isTrans = true
                Detector.onRTT(callRecord)
                // Example: a cost of 300 with a coefficient of 0.5 feeds 150 to Observer; toInt
                // drops any fraction.
                Observer.onRTT(callRecord, (cost * params.observer.transRTTCoefficient).toInt())
            }
        } catch (e: Throwable) {
            logE("onTransRTT error", e)
        }
    }

    // A call may report more than once (a failed route, then its RTT), so its record goes at its end.
    fun onCallEnd(call: Call) {
        // Not gated by open, so records are removed even after the feature's state changes.
        recordMap.remove(callToId(call))
    }

    fun removeWeakNetChangeListener(listener: WeakNetChangeListener) {
        weakNetChangeListeners.remove(listener)
    }

    /**
     * from is 1 for the default, OFFLINE and Observer results and 2 only when Detector decided;
     * any exception also yields UNKNOWN from 1. Example: connected, Observer UNKNOWN and Detector
     * with a known type give that type from 2.
     */
    fun result(): Result {
        try {
            var type = Type.UNKNOWN
            var from = 1
            if (open.get()) {
                if (context != null && !NetUtil.isNetworkConnected(context!!)) {
                    type = Type.OFFLINE
                } else {
                    type = Observer.type
                    if (type == Type.UNKNOWN) {
                        val detectorType = Detector.type()
                        if (detectorType != Type.UNKNOWN) {
                            type = detectorType
                            from = 2
                        }
                    }
                }
            }
            logI("result, type=${type.name} from=$from")
            return Result(type, from)
        } catch (e: Throwable) {
            logE("result, error", e)
            return Result(Type.UNKNOWN, 1)
        }
    }

    /**
     * A parse error or params.open false leaves everything unchanged and closed; params is
     * replaced only after both inits.
     */
    fun start(context: Context, dns: Dns, paramsJson: String) {
        try {
            val params = GsonUtil.INSTANCE.gson.fromJson(paramsJson, Params::class.java)
            logI("init, paramsJson=$paramsJson, median=${params.observer.median}")
            if (params.open) {
                this.dns = dns
                this.context = context
                Observer.init(params.observer)
                Detector.init(params.detect)
                this.params = params
                addNetChangeListener()
                open.set(true)
            }
        } catch (e: Throwable) {
            logE("init error", e)
        }
    }
}
