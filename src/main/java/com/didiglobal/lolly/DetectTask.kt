/*
 * Probes whether IPv4, IPv6, both or neither can reach a set of hosts. start() resolves every host
 * in parallel under a DNS time limit, onDnsResult() opens TCP connections to port 443 on the
 * returned addresses, and recordConnect() files each outcome in that host's Result. After each DNS
 * answer or connection outcome, concludeIfDone() tallies attempts and failures per address family
 * across all hosts. Once enough are known, it stores a result code from 1 to 4 and reports it. The
 * results map is touched under the instance monitor via @Synchronized, and once finished is set,
 * onDnsResult and recordConnect do nothing.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.utils.OmgUtl
import com.didiglobal.lolly.utils.hitTrackBlackList
import com.didiglobal.teemo.util.Logger
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * dnsTimeout is in milliseconds for withTimeoutOrNull, connectTimeout in milliseconds for
 * Socket.connect, and minConnections is the per-family number of connections wanted before
 * concluding; taskId defaults to the next value of the shared counter.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
internal class DetectTask(
        val hosts: List<String>,
        private val dnsTimeout: Long,
        private val connectTimeout: Int,
        val minConnections: Int,
        val taskId: Int = taskIdCounter.getAndIncrement()
) {
    /**
     * Stays 0 until concludeIfDone sets it; volatile so a thread reading it sees the value written
     * by the coroutine thread that concluded.
     */
    @Volatile
    var result = 0

    /**
     * One entry per host, created by start() before any lookup runs, so lookups by host in the
     * callbacks find an entry.
     */
    val results = LinkedHashMap<String, Result>()
    val reportKey = "tech_network_ipv6_detect"

    /**
     * Labels for result codes 0 to 4, used only in the conclusion log line.
     */
    var resultNames = mapOf(
        0 to "\u65E0\u7ED3\u8BBA",
        1 to "\u53CC\u6808\u90FD\u4E0D\u901A",
        2 to "v4\u5355\u901A",
        3 to "v6\u5355\u901A",
        4 to "\u53CC\u6808\u90FD\u901A"
    )

    /**
     * Set by a conclusion, by all hosts failing DNS, or by stop().
     */
    val finished = AtomicBoolean(false)

    /**
     * Counts only finished attempts (succeeded or failed), since started-but-pending addresses are
     * not in either list.
     */
    @Synchronized
    fun concludeIfDone() {
        // totals count every attempted address, failures only the failed ones
        var v4All = 0
        var v6All = 0
        var v6f = 0
        var v4f = 0
        var finish = true
        for ((_, res) in results) {
            for (ip in res.succeededIps()) {
                if (ip is Inet6Address) v6All++
                else v4All++
            }
            for (ip in res.failedIps()) {
                if (ip is Inet6Address) {
                    v6All++
                    v6f++
                } else {
                    v4All++
                    v4f++
                }
            }

            if (!res.isFinished()) finish = false
        }
        val minConn = minConnections
        // Concludes early once both families reach minConnections finished attempts, otherwise
        // waits for every host to finish; e.g. minConnections=2 with v4 at 2 and v6 at 1 keeps
        // waiting while any host is unfinished.
        if ((v4All < minConn || v6All < minConn) && !finish) return

        finished.set(true)
        // Code 1 remains when nothing was attempted or every attempt in every family failed.
        var result = 1
        if (v4All == 0 && v6All == 0) {
            // nothing was attempted
        } else if (v4All == 0) {
            if (v6All > v6f) result = 3
        } else if (v6All == 0) {
            if (v4All > v4f) result = 2
        } else if (v6f != v6All || v4f != v4All) {
            // Reached when both families were tried and not all failed; e.g. v4 2/0 failed and v6
            // 2/2 failed gives 2, and successes in both give 4.
            if (v6f == v6All && v4f < v4All) result = 2
            else if (v6f < v6All && v4f == v4All) result = 3
            else result = 4
        }
        this.result = result
        Logger.i("IPv6Detect",
                "\u4EFB\u52A1\u7ED3\u675F, \u7ED3\u8BBA:" + resultNames[this.result] +
                ", (\u5931\u8D25/\u53D1\u8D77) v4:" + v4f + "/" + v4All +
                ", v6:" + v6f + "/" + v6All
        )
        report(result)
    }

    /**
     * Called once per host from its DNS coroutine, with an empty list on error or timeout.
     */
    @Synchronized
    private fun onDnsResult(host: String, ips: List<InetAddress>) {
        if (finished.get()) return
        results[host]?.updateIps(ips)

        if (ips.isEmpty()) {
            logError("dns\u89E3\u6790 \u7ED3\u679C\u4E3A\u7A7A", host)
            // Hosts whose DNS has not answered yet have no resolved list and are not counted here.
            val failed = LinkedHashMap<String, Result>()
            for ((h, res) in results) {
                if (res.isDnsFailed()) {
                    failed[h] = res
                }
            }
            // Only when every host has answered empty does the task end with a dnsError report;
            // otherwise the remaining hosts may still conclude it.
            if (failed.size == hosts.size) {
                logError("dns\u89E3\u6790 \u5168\u5931\u8D25, \u4EFB\u52A1\u7ED3\u675F", host)
                finished.set(true)
                report(0, "dnsError")
            } else {
                concludeIfDone()
            }
            return
        }

        logInfo("dns\u89E3\u6790 \u7ED3\u675F, ips.len=" + ips.size, host)

        // Each address is skipped if it duplicates one already started for any host, or if its
        // family already has minConnections started.
        for (ip in ips) {
            var skip = false
            try {
                val v4conn = mutableListOf<InetAddress>()
                val v6conn = mutableListOf<InetAddress>()
                // Includes addresses started earlier in this same loop, since onConnectStart runs
                // before the next iteration; e.g. minConnections=1 and two v4 addresses start the
                // first and skip the second.
                for ((h, res) in results) {
                    for (c in res.allIps()) {
                        if (ip.hostAddress == c.hostAddress) {
                            logError("\u91CD\u590D\u5EFA\u8FDE", host, ip)
                            skip = true
                            break
                        }
                        if (c is Inet6Address) v6conn.add(c)
                        else v4conn.add(c)
                    }
                }
                if (!skip) {
                    if (ip is Inet6Address) {
                        if (v6conn.size >= minConnections) {
                            logError("v6\u5EFA\u8FDE\u6570\u8DB3\u591F", host, ip)
                            skip = true
                        }
                    } else if (v4conn.size >= minConnections) {
                        logError("v4\u5EFA\u8FDE\u6570\u8DB3\u591F", host, ip)
                        skip = true
                    }
                }
            } catch (e: Throwable) {
                // A failure while checking skips the address rather than dropping the whole host.
                logError("\u5EFA\u8FDE\u524D\u7F6E\u5224\u65AD\u5F02\u5E38", host, ip, e)
                skip = true
            }

            if (skip) {
                results[host]?.onSkip(ip)
                // A skipped address gets no connect outcome, so if it was this host's last pending
                // one the conclusion must be triggered here.
                if (results[host]?.isFinished() == true) concludeIfDone()
                continue
            }

            // This method holds the monitor, so recordConnect for these connections blocks until
            // the loop ends.
            results[host]?.onConnectStart(ip)
            connect(host, ip)
        }
    }

    private fun logInfo(s: String, host: String = "", addr: InetAddress? = null) {
        var info = "$s taskId=$taskId"
        if (host.isNotEmpty())
            info += ", host=$host"
        if (addr != null)
            info += ", ip=${addr.hostAddress}"
        Logger.i("IPv6Detect", info)
    }

    private fun logError(s: String, host: String = "", addr: InetAddress? = null, e: Throwable? = null) {
        var msg = "$s taskId=$taskId"
        if (host.isNotEmpty()) msg += ", host=$host"
        if (addr != null) msg += ", ip=${addr.hostAddress}"
        if (e != null) Logger.e("IPv6Detect", msg, e)
        else Logger.e("IPv6Detect", msg)
    }

    /**
     * The monitor is held only while launching; the connection itself runs on the IO dispatcher.
     */
    @Synchronized
    fun connect(host: String, ip: InetAddress) {
        GlobalScope.launch(Dispatchers.IO) {
            logInfo("\u5EFA\u8FDE \u5F00\u59CB", host, ip)
            var error: Throwable? = null
            val start = System.currentTimeMillis()
            var sock: Socket? = null
            try {
                sock = Socket()
                // An unfinished connection within connectTimeout throws, which counts as a
                // failure.
                sock.connect(InetSocketAddress(ip, 443), connectTimeout)
                logInfo("\u5EFA\u8FDE \u6210\u529F, \u8017\u65F6=${System.currentTimeMillis() - start}ms", host, ip)
            } catch (e: Throwable) {
                error = e
                logError("\u5EFA\u8FDE \u5F02\u5E38", host, ip, e)
            } finally {
                // Recorded before closing, so every started address ends as succeeded or failed
                // whatever the close does.
                recordConnect(host, ip, error)
                try {
                    sock?.apply {
                        if (isConnected && !isClosed) {
                            shutdownInput()
                            shutdownOutput()
                            logInfo("\u5173\u95ED\u8FDE\u63A5 \u6210\u529F", host, ip)
                        }
                    }
                } catch (e: Throwable) {
                    logError("\u5173\u95ED\u8FDE\u63A5 \u5931\u8D25", host, ip, e)
                }
                // Closed in its own try so a failed shutdown still leads to close.
                try {
                    sock?.close()
                } catch (e: Throwable) {
                    logError("\u5173\u95ED\u8FDE\u63A5 \u5931\u8D25", host, ip, e)
                }
            }
        }
    }

    @Synchronized
    private fun recordConnect(host: String, ip: InetAddress, e: Throwable?) {
        // Outcomes arriving after the task ended are dropped, so no second conclusion or report
        // follows.
        if (finished.get()) return

        if (e == null) {
            results[host]?.onConnectSuccess(ip)
        } else {
            results[host]?.onConnectFail(ip)
        }

        concludeIfDone()
    }

    /**
     * Nothing is sent when reportKey.hitTrackBlackList() is true; a non-empty msg is sent as
     * error_end_msg in place of result_code.
     */
    fun report(result: Int, msg: String = "") {
        if (reportKey.hitTrackBlackList()) return
        val data = HashMap<String, Any>()
        if (msg.isNotEmpty()) data["error_end_msg"] = msg
        else data["result_code"] = result
        OmgUtl().trackEvent(1.0, reportKey, data)
    }

    fun start() {
        for (host in hosts) {
            // Entries must exist before the coroutines start so onDnsResult can update them.
            results[host] = Result()
        }
        logInfo("\u4EFB\u52A1\u5F00\u59CB, hosts=$hosts")

        for (host in hosts) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // A timeout yields null and a lookup error yields an empty list; both reach
                    // onDnsResult as empty.
                    val ips = withTimeoutOrNull(dnsTimeout) {
                        try {
                            logInfo("dns\u89E3\u6790 \u5F00\u59CB", host)
                            Lolly.lookup(host)
                        } catch (e: Throwable) {
                            logError("dns\u89E3\u6790 \u62A5\u9519", host, null, e)
                            mutableListOf<InetAddress>()
                        }
                    } ?: mutableListOf<InetAddress>()
                    onDnsResult(host, ips)
                } catch (e: Throwable) {
                }
            }
        }
    }

    fun stop() {
        // compareAndSet makes stop report only if nothing else ended the task first, and only
        // once.
        if (finished.compareAndSet(false, true)) {
            Logger.i("IPv6Detect", "stop called!!!")
            report(0, "netChange")
        }
    }

    /**
     * One host's part of the detection: the addresses DNS gave, and what became of each one.
     */
    class Result {
        /**
         * Null until DNS answers; an empty list means DNS answered with nothing.
         */
        private var resolved: List<InetAddress>? = null
        private val started = mutableListOf<InetAddress>()
        private val succeeded = mutableListOf<InetAddress>()
        private val failed = mutableListOf<InetAddress>()
        private val skipped = mutableListOf<InetAddress>()

        fun updateIps(ips: List<InetAddress>) {
            resolved = ips
        }

        /** DNS answered with no address. */
        fun isDnsFailed(): Boolean = resolved?.isEmpty() == true

        fun onSkip(ip: InetAddress) {
            skipped.add(ip)
        }

        fun onConnectStart(ip: InetAddress) {
            started.add(ip)
        }

        fun onConnectSuccess(ip: InetAddress) {
            succeeded.add(ip)
        }

        fun onConnectFail(ip: InetAddress) {
            failed.add(ip)
        }

        /** The addresses a connection was started to. */
        fun allIps(): List<InetAddress> = started.toList()

        fun succeededIps(): List<InetAddress> = succeeded.toList()

        fun failedIps(): List<InetAddress> = failed.toList()

        /** DNS has answered and every address was skipped or its connection has ended. */
        fun isFinished(): Boolean {
            val ips = resolved ?: return false
            // An empty resolved list makes all() true, so a host with no addresses counts as
            // finished.
            return ips.all { ip -> skipped.contains(ip) || succeeded.contains(ip) || failed.contains(ip) }
        }
    }

    companion object {
        /**
         * Shared by every task, starting from 0.
         */
        val taskIdCounter = AtomicInteger()
    }
}
