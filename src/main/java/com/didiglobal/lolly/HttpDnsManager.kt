/*
 * Decides from remote config whether HTTP DNS is used, keeps core hosts refreshed in a
 * self-rescheduling loop, and answers lookups from the record cache. init runs its setup once and
 * queues applyConfig on the DNS thread, both at once and whenever either Apollo listener fires.
 * The first accepted state sets up networking and the cache, prefetches preset hosts and, after 10
 * s, starts the core host loop. checkRequest fills a DnsRequest from the cache with a code or
 * message and usually queues a background query for the host. isDnsAvailable tells callers whether
 * to use this path at all.
 */
package com.didiglobal.lolly

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener
import com.didiglobal.lolly.data.DnsRecord
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.NetUtils
import com.didiglobal.lolly.utils.TTLStrategy
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object HttpDnsManager {
    /**
     * Set only by the compareAndSet in init and never cleared.
     */
    val initialized = AtomicBoolean()
    /**
     * Set by runOnDnsThread when a queued block throws; from then on applyConfig does nothing and
     * isDnsAvailable returns false.
     */
    var threadErrorOccurred = false
    /**
     * Stays null until applyConfig accepts a first config; that null is how the first run is
     * detected.
     */
    var state: LollyState? = null
    var initTime: Long = 0
    @SuppressLint("StaticFieldLeak")
    val ttlStrategy = TTLStrategy()

    var dnsEnabled = AtomicBoolean(true)
        private set

    var config: LollyConfig? = null

    fun init(context: Context, config: LollyConfig) {
        // Repeat calls skip setup, but the test loop below still runs on every call.
        if (initialized.compareAndSet(false, true)) {
            initTime = System.currentTimeMillis()
            this.config = config
            // One shared block, so the first apply and every listener callback run applyConfig one
            // at a time on the single DNS thread.
            val block = {
                runOnDnsThread {
                    ttlStrategy.loadStrategy(context)
                    applyConfig(context, config)
                }
            }
            block.invoke()

            //Apollo 配置监听
            Apollo.a(object : OnCacheLoadedListener {
                override fun onCacheAlreadyLoaded() {
                    Logger.debug(logTag, "Apollo changed--cache")
                    block()
                }
            })
            Apollo.b(object : OnToggleStateChangeListener {
                override fun onStateChanged() {
                    Logger.debug(logTag, "Apollo changed--toggle")
                    block()
                }
            })
        }
        TestUtil.startLoopPrintCache()
    }

    private fun applyConfig(context: Context, config: LollyConfig) {
        if (threadErrorOccurred) {
            return
        }
        val newState = LollyState.create(config)
        Logger.debug(logTag, "dns apollo info $newState")
        dnsEnabled.set(newState.isHttpdnsEnable)
        // Returning here leaves state as it was.
        if (!dnsEnabled.get()) {
            Logger.info(logTag, "dnsEnable=false")
            return
        }
        val firstRun = state == null
        val oldState = state
        // An identical config is ignored, so BufferQuery is not restarted.
        if (oldState != null && with(LollyState) { oldState.isSameConfig(newState) }) {
            Logger.debug(logTag, "dns apollo info set fail: same to old")
            return
        }
        state = newState
        Logger.debug(logTag, "dns apollo info set succeed firstRun=$firstRun")
        BufferQuery.start(newState.bufferCount, newState.bufferTime)
        // Only the first accepted state initializes NetUtils and CacheManager and starts the loop;
        // later changes only restart BufferQuery.
        if (firstRun) {
            NetUtils.init(context)
            CacheManager.init(context)
            Handler(Looper.getMainLooper()).postDelayed({
                refresh()//10秒后启动 core host 循环
            }, 10_000)
            BufferQuery.queryHostList(newState.preHosts.toSet(), true)// 刷新预配置Host
        }
    }

    private fun startCoreHostLoop() {
        GlobalScope.launch {
            try {
                val newState = state!!
                // Seconds, capped: 300 waits 60 s, 20 waits 20 s.
                val wait = newState.coreHostsInterval.coerceAtMost(60)//等待时间最多60秒
                Logger.debug(logTag, "core host loop wait=${wait}s size=${state!!.coreHosts.size}")
                delay(wait * 1000L)
            } catch (e: Throwable) {
                // A failure here, such as a null state, ends the loop for good, because refresh is
                // never reached.
                return@launch
            }
            try {
                VipAndLocal.refreshLocalIp()
                val newState = state!!
                if (newState.coreHosts.isNotEmpty()) {
                    // A host with no record maps to null and counts as expired, so it is queried
                    // along with the soft-expired ones.
                    val action = CacheManager.getRecords(state!!.coreHosts)
                        .filterValues { it?.isSoftExpired() ?: true }
                        .keys.toSet()
                    Logger.debug(logTag, "core host loop action size=${action.size}")
                    BufferQuery.queryHostList(action)
                }
                // Launches the next round; if anything above throws, this is skipped and the loop
                // stops.
                refresh()
            } catch (_: Throwable) {
            }
        }
    }

    private fun refresh() {
        startCoreHostLoop()
    }

    /**
     * 获取解析结果
     */
    fun checkRequest(req: DnsRequest) {
        val host = req.host
        try {
            if (host.isEmpty()) {
                req.code = Code.HostIsEmpty
            } else if (with(NetUtils) { host.isIpv4() }) {
                req.code = Code.HostIsIpv4
            } else if (with(NetUtils) { host.likeIPv6() }) {
                req.code = Code.HostLikeIpv6
            }
            // Once a validation code makes isSuccess false, the method returns without a cache
            // lookup or background query.
            if (!req.isSuccess) {
                return
            }
            val dnsRecord = CacheManager.getRecord(host)
            if (dnsRecord == null) {
                req.code = Code.NoDnsRecord
            } else if (resolveIps(dnsRecord, req)) {
                req.code = Code.IpsIsEmpty
            } else {
                // A fresh record returns before the background query at the end, so nothing is
                // refreshed.
                if (!dnsRecord.isSoftExpired()) {
                    // 未软过期，无需刷新
                    req.msg = "!SoftExpired"
                    return
                }
                // Soft-expired but still valid: the addresses are kept and the host is requeried
                // below.
                if (!dnsRecord.isExpired()) {
                    req.msg = "!Expired"
                } else if (dnsRecord.needForceAbandon()) {
                    req.code = Code.NeedForceAbandon
                } else if (ttlStrategy.isForceTtl) {
                    req.code = Code.TTLSStrategyAbandon
                } else if (state!!.isExtendTTL) {
                    req.msg = "extendTTL"
                } else {
                    req.code = Code.NotExtendTTL
                }
            }
        } catch (e: Throwable) {
            // Errors such as a failed address parse or a null state become ThrowError, and the
            // host is still queried below.
            try {
                req.code = Code.ThrowError
            } catch (e1: Throwable) {
                BufferQuery.queryHost(host)
                throw e1
            }
        }
        BufferQuery.queryHost(host)
    }

    /**
     * Sets the record and the parsed non-empty IPs on the request; returns true when no usable
     * address remains.
     */
    fun resolveIps(record: DnsRecord, request: DnsRequest): Boolean {
        request.record = record
        request.addresses = record.ips.filter { it.ip.isNotEmpty() }
            .map { InetAddress.getByName(it.ip) }.toList()
        return request.addresses.isEmpty()
    }

    /**
     * 当前 Dns 是否生效，如果返回 false 则不要发起任何 Dns 请求，直接走系统 Dns
     */
    fun isDnsAvailable(): Boolean {
        // All three must hold: initialized, enabled by the latest config, and no DNS thread error.
        return initialized.get() && dnsEnabled.get() && !threadErrorOccurred
    }
}
