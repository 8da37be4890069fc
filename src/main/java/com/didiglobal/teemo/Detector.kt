/*
 * Detects a weak network from slow calls and then confirms it with a connection probe. Calls are
 * queued by onCallStart and removed by onRTT, and a timer started by init checks the queue every
 * second. When enough calls have stayed unanswered long enough, it calls reachThreshold.
 * reachThreshold checks that a context exists, the device is online, Observer.type is UNKNOWN and
 * the interval has passed, then launches ping, which resolves the host and runs two TCP connects
 * to port 443. Each connect adds to succeedPing or failPing only if its id still equals
 * currentPingId, and type() reads those two counters.
 */
package com.didiglobal.teemo

import android.content.Context

import com.didiglobal.teemo.util.NetUtil

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object Detector {

    //请求记录
    private val recordList = ConcurrentLinkedQueue<CallRecord>()

    //初始化状态
    private val inited = AtomicBoolean(false)

    //探测次数
    private var succeedPing = AtomicInteger(0)
    private var failPing = AtomicInteger(0)
    /**
     * Each probe takes a new id and reset also raises it, so results from an older probe are
     * dropped.
     */
    private var currentPingId = AtomicInteger(0) //用于抛弃废弃的ping

    //探测时间
    private var lastDetectTime: Long = 0

    //检测参数
    private var params = DetectParams()

    fun onCallStart(record: CallRecord) {
        logI("Detector, onCallStart, id=${record.id}")

        recordList.add(record)
    }

    fun onRTT(record: CallRecord) {
        logI("Detector, onRTT, id=${record.id}")

        recordList.remove(record)
    }

    /**
     * 初始化，每秒轮询请求记录，超时请求数达到阈值时触发探测
     */
    fun init(params: DetectParams) {
        // compareAndSet lets only the first call do anything, and it sets inited before the host
        // check, so later calls do nothing even when their host is valid.
        if (inited.compareAndSet(false, true)) {

            //参数
            Detector.params = params

            //参数校验
            if (params.host.isEmpty()) return

            //轮询
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    try {

                        // Scans a snapshot, so calls added or removed while the loop runs do not
                        // affect this pass.
                        val list = ArrayList(recordList)
                        val now = now()
                        //过期
                        val remove = ArrayList<CallRecord>()
                        //超时
                        var timeout = 0

                        for (record in list) {
                            // With rttTimeout 3000 and rttRange 10000, a call 5000 ms old counts
                            // as a timeout and a call 12000 ms old is dropped unanswered.
                            if (now - record.startTime > params.rttRange) {
                                //过期
                                remove.add(record)
                            } else if (now - record.startTime >= params.rttTimeout) {
                                //超时
                                timeout++
                            }
                        }

                        recordList.removeAll(remove)

                        if (timeout >= params.rttCount) {
                            reachThreshold()
                        }

                    } catch (e: Throwable) {
                        logE("Detector, timer error", e)
                    }
                }
            }, 0, 1000)
        }
    }

    fun reachThreshold() {

        // Without a context no probe is run and the timer keeps checking.
        val context = WeakNet.context ?: return

        if (!NetUtil.isNetworkConnected(context)) {
            logI("Detector, reachThreshold, return_无网")
            return
        }

        if (Observer.type != Type.UNKNOWN) {
            logI("Detector, reachThreshold, return_被动监测结果不为UNKNOWN")
            return
        }

        if (now() - lastDetectTime < params.interval) {
            logI("Detector, reachThreshold, return_时间频控")
            return
        }

        logI("Detector, reachThreshold")

        // Clears the queue so the same slow calls do not count toward the next check.
        recordList.clear()

        lastDetectTime = now()
        // Both counters are zeroed before the launch, so type() returns UNKNOWN until both
        // connects of this probe finish.
        succeedPing.set(0)
        failPing.set(0)
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val id = currentPingId.incrementAndGet()
                ping(id)
            } catch (e: Throwable) {
                logE("Detector, ping error", e)
            }
        }
    }

    suspend fun ping(currentId: Int) {

        val host = params.host

        logI("Detector, ping, host=$host")

        //DNS
        var address = withTimeoutOrNull(params.dnsTimeout) {
            try {
                logI("Detector, ping, dns解析 开始,")
                WeakNet.dns.lookup(host)
            } catch (e: Throwable) {
                logE("Detector, ping, dns解析 失败", e)
                null
            }
        } ?: ArrayList<InetAddress>()

        // A failed or timed-out lookup gives an empty list, and failPing = 2 makes type() return
        // WEAK right away.
        if (address.isEmpty()) {
            logE("Detector, ping, address.isEmpty")
            if (currentPingId.get() == currentId) {
                failPing.set(2)
            }
            return
        } else if (address.size == 1) { //有且仅有一个链接
            (address as MutableList<InetAddress>).add(address[0])
        } else if (address.size > 2) {
            // Keeps only the first two addresses.
            address = address.subList(0, 2)
        }

        //连接
        for (ip in address) {
            GlobalScope.launch(Dispatchers.Default) {
                connect(currentId, ip)
            }
        }
    }

    fun connect(currentId: Int, address: InetAddress) {

        val ip = address.hostAddress

        logI("Detector, 建连, 开始, ip=$ip")

        val startTime = now()

        var socket: Socket? = null
        try {
            socket = Socket()
            // Throws if the connect takes longer than pingTimeout ms, which counts as a failure.
            socket.connect(InetSocketAddress(address, 443), params.pingTimeout)

            if (currentPingId.get() == currentId) {
                succeedPing.getAndIncrement()
            }

            logI("Detector, 建连, 成功, 耗时=${now() - startTime}ms, ip=$ip")
        } catch (t: Throwable) {
            logE("Detector, 建连, 失败, ip=$ip", t)

            if (currentPingId.get() == currentId) {
                failPing.getAndIncrement()
            }
        } finally {
            try {
                // Shuts down the streams only on a socket that is still open and connected, then
                // close runs in every case.
                if (socket != null && socket.isConnected && !socket.isClosed) {
                    socket.shutdownInput()
                    socket.shutdownOutput()
                    logI("Detector, 关闭连接, 成功, ip=$ip")
                }
            } catch (t: Throwable) {
                logE("Detector, 关闭连接, 失败, ip=$ip", t)
            }
            try {
                socket?.close()
            } catch (t: Throwable) {
                logE("Detector, 关闭连接, 失败, ip=$ip", t)
            }
        }
    }

    fun reset() {
        try {
            logI("Detector, reset")
            // Raising the id voids connects still running from an earlier probe.
            currentPingId.incrementAndGet()
            recordList.clear()
            lastDetectTime = 0
            succeedPing.set(0)
            failPing.set(0)
        } catch (e: Throwable) {
            logE("Detector, reset error", e)
        }
    }

    fun type(): Type {
        try {
            val succeed = succeedPing.get()
            val fail = failPing.get()

            // Only a finished probe gives a verdict: 2 and 0 is NORMAL, 1 and 1 or 0 and 2 is
            // WEAK, and a probe still in progress is UNKNOWN.
            if (succeed + fail == 2) {
                if(succeed == 2) {//2次全成功
                    return Type.NORMAL
                }else if(succeed <= 1){//2次有1次及以上失败
                    return Type.WEAK
                }
            }
        }catch(e:Throwable){
            logE("Detector, type error",e)
        }
        return Type.UNKNOWN
    }
}
