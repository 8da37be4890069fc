/*
 * Batches host lookups before sending them as HTTP DNS requests. Until start accepts settings,
 * queryHostList sends hosts straight away while the network is up. After that, hosts are
 * deduplicated into pendingHosts and sent in chunks of count, and a main-looper timer flushes any
 * remainder after time seconds. Buffer changes and request callbacks run through runOnDnsThread,
 * and hostsInQuery keeps hosts already in flight out of new requests. Results go to CacheManager,
 * while a failed request deletes those hosts' cached records and reports an event.
 */
package com.didiglobal.lolly

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.didiglobal.lolly.utils.GsonUtil
import com.didiglobal.lolly.utils.HttpSender
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.NetUtils
import com.didiglobal.lolly.utils.OmgUtl

/**
 * 缓存查询
 */
object BufferQuery : NetUtils.Listener {

    /**
     * Batch size. It stays 0 until start accepts a value above 1.
     */
    private var count = 0

    /**
     * Delay in seconds before a partial batch is flushed.
     */
    private var time = 0

    /**
     * Set by start and never cleared here. While it is false and the network is up, queryHostList
     * bypasses the buffer.
     */
    private var pending = false

    private var tag = "BufferQuery-Lolly"

    // 已在查询请求的hosts
    private val hostsInQuery = mutableSetOf<String>()

    // 缓存待查询的hosts
    private var pendingHosts = mutableListOf<String>()

    private val cycleHandler = CycleHandler()

    class CycleHandler : Handler(Looper.getMainLooper()) {

        fun removeTimer() {
            Logger.debug(tag, "removeTimer")
            cycleHandler.removeCallbacksAndMessages(null)
        }

        fun startTimer() {
            // Only one flush message is queued at a time, so adding more hosts does not push back
            // a delay already running. With time 3, leftovers are sent about 3000 ms after the
            // timer first starts.
            if (!hasMessages(1)) {
                Logger.debug(tag, "startTimer")
                sendEmptyMessageDelayed(1, ((time * 1000).toLong()))
            }
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // The message is handled on the main looper, then hops back to the DNS thread,
                // where pendingHosts is otherwise changed. If the network is down, the hosts stay
                // buffered.
                runOnDnsThread {
                    if (NetUtils.isNetAvailable()) {
                        sendHttpRequest(pendingHosts.toSet())
                        pendingHosts.clear()
                    }
                }
            }
        }
    }

    /**
     * Passes no hosts. It only flushes full batches and restarts the timer for leftovers once the
     * network is back.
     */
    override fun onNetAvailable() {
        queryHostList(emptySet())
    }

    override fun onNetLost() {
    }

    fun queryHost(host: String) {
        queryHostList(setOf(host))
    }

    /**
     * 查询一批hosts
     */
    fun queryHostList(hosts: Set<String>?, immediately: Boolean = false) {
        if (hosts == null) {
            return
        }
        runOnDnsThread {
            val netAvailable = NetUtils.isNetAvailable()
            if (!netAvailable) {
                Logger.error(tag, "queryHostList !isNetAvailable")
            }
            // 缓存请求: 还没开启buffer
            if ((!pending || immediately) && netAvailable) {
                // Direct path: the hosts are sent below without touching the buffer.
                Logger.debug(tag, "not query request hosts.size=${hosts.size}")
            } else {
                // Counts only hosts that are not already buffered, so duplicates are dropped.
                var realAdd = 0
                hosts.forEach {
                    if (!pendingHosts.contains(it)) {
                        pendingHosts.add(it)
                        realAdd++
                    }
                }

                Logger.debug(tag, "add query hosts.size=${hosts.size},realAdd.size=${realAdd}")

                // 网络未连接
                if (!netAvailable){
                    return@runOnDnsThread
                }

                // Sends full batches in insertion order. For example, with count 5, three buffered
                // hosts plus four new distinct ones make 7. One request takes the first 5, and the
                // remaining 2 start the timer.
                while (pendingHosts.size >= count) {
                    Logger.debug(tag, "query request hosts.size=${count}")
                    sendHttpRequest(pendingHosts.subList(0, count).toSet())
                    if (pendingHosts.size == count) {
                        pendingHosts.clear()
                    } else {
                        pendingHosts = pendingHosts.subList(count, pendingHosts.size).toMutableList()
                    }
                    // Each full send cancels any queued flush. It is restarted below only if hosts
                    // remain.
                    cycleHandler.removeTimer()
                }

                if (pendingHosts.size > 0){
                    cycleHandler.startTimer()
                }
                return@runOnDnsThread
            }
            sendHttpRequest(hosts)
        }
    }

    /**
     * 发起获取hosts的ips的请求
     */
    fun sendHttpRequest(hosts: Set<String>?) {
        // Null or empty input, such as an onNetAvailable flush with nothing buffered, makes no
        // request.
        if (hosts.isNullOrEmpty()) {
            return
        }
        Logger.debug(tag, "sendHttpRequest hosts=${with(GsonUtil) { hosts.printMost(3) }}")
        val hostsReal = mutableSetOf<String>()

        hosts.forEach {
            // 已在查询的hosts不需要再次查询
            if (!hostsInQuery.contains(it)) {
                hostsReal.add(it)
            } else {
                Logger.debug(tag, "hostsInQuery contains $it")
            }
        }

        if (hostsReal.isEmpty()) {
            return
        }
        // Marks hosts as in flight so overlapping calls skip them. dnsCallback, which HttpSender
        // calls once on every outcome (errors included), clears them.
        hostsInQuery.addAll(hostsReal)
        HttpSender.getAddress(hostsReal, dnsCallback = { records ->
            runOnDnsThread {
                val struct = records.map { "${it.host} ${it.ips.size}" }.toSet()
                Logger.debug(tag, "HttpResponse hosts=${with(GsonUtil) { struct.printMost(3) }}")
                CacheManager.insertOrUpdateRecord(records)
                hostsInQuery.removeAll(hostsReal)
            }
        }, onError = { httpCode, errorCode ->
            runOnDnsThread {
                // After a failure, these hosts' cached records are removed instead of being kept.
                CacheManager.deleteRecordByHosts(hostsReal.toList())
                val map = hashMapOf("http_code" to httpCode, "err_code" to errorCode, "hosts" to hostsReal.joinToString(","))
                OmgUtl().trackEvent(1.0, "tech_httpdns_degrade_del_cache", map)
                Logger.debug(tag, "degrade: deleteCache hosts.size=${hostsReal.size} httpCode=$httpCode errorCode=$errorCode")
            }
        })
    }

    fun start(count: Int, time: Int) {
        Logger.debug(tag, "start count=$count time=$time")
        // Calling again with identical settings changes nothing.
        if (count == this.count && time == this.time) {
            Logger.debug(tag, "start same param")
            return
        }
        // Both values must exceed 1, otherwise the previous settings remain. The network listener
        // is registered only on the first accepted call, while count is still 0.
        if (count > 1 && time > 1) {
            if (this.count == 0){
                NetUtils.registerListener(this)
            }
            this.count = count
            this.time = time
            this.pending = true
        } else {
            Logger.error(tag, "start param error")
        }
    }
}
