/*
 * Collects HTTP round-trip samples, keeps them in a bounded list and classifies the network as
 * UNKNOWN, NORMAL or WEAK from a time-decayed average of them. onRTT drops samples above
 * rttEffectiveTimeMax, then queues the rest onto one background thread, which appends each one and
 * runs refresh. refresh weights every sample by 0.5 raised to its age over rttHalfLife, reduces
 * them to one RTT with weightedMedian, compares it with httpRttThreshold, and calls
 * WeakNet.notifyWeakNetChange only when the type changes. The list and the estimate are touched
 * only inside executor tasks, so reset is ordered with pending reports.
 */
package com.didiglobal.teemo

import com.didiglobal.teemo.util.GsonUtil
import com.didiglobal.teemo.util.scale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow

internal object Observer {

    private var rttRecordList = ArrayList<CallRecord>()
    /**
     * Stays -1 until refresh finds a usable sample, and returns to -1 on reset.
     */
    private var WMHttpRTT = -1// 加权中点RTT

    @Volatile
    var type: Type = Type.UNKNOWN
        private set
    /**
     * Counts submitted reports, so a queued task can tell whether a newer report is still waiting
     * behind it.
     */
    private val lastTaskId = AtomicInteger(0)
    /**
     * One thread serializes every read and write of rttRecordList and WMHttpRTT without locks.
     */
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    private var params = ObserverParams()

    fun init(params: ObserverParams) {
        Observer.params = params
    }

    fun onRTT(from: CallRecord, rtt: Int) {
        val r = from.copy()
        r.httpRTT = rtt
        // A sample above the maximum is never queued, so it neither enters the cache nor triggers
        // a refresh.
        if (r.httpRTT > params.rttEffectiveTimeMax) {
            logE("Observer, onHttpRTT, 脏数据过率, httpRTT=${r.httpRTT}")
            return
        }
        val taskId = lastTaskId.incrementAndGet()
        // Taken on the caller's thread, so time spent waiting in the queue does not age the
        // sample.
        val now = now()
        runOnSingleThread {
            r.rttReportTime = now
            rttRecordList.add(r)
            // 如果taskId与最后的taskId一样，证明是队列排空，需要做refresh
            if (taskId == lastTaskId.get()) {
                refresh()
            }
        }
    }

    fun reset() {
        runOnSingleThread {
            logI("Observer, reset")
            type = Type.UNKNOWN
            WMHttpRTT = -1
            rttRecordList.clear()
        }
    }

    private fun refresh() {
        val values = ArrayList<Int>()
        val weights = ArrayList<Double>()
        // 缓存超过上限时，最早的记录会被废弃
        while (rttRecordList.size > params.rttMaxCache) {
            rttRecordList.removeAt(0)
        }
        // 不根据超过生命周期的数据来移除记录，记录应该一直存在，凭借权重使用之
        val now = now()
        for (i in (rttRecordList.size - 1) downTo 0) {
            val r = rttRecordList[i]
            // Records with a non-positive RTT stay in the cache but add nothing to the estimate.
            if (r.httpRTT > 0) {
                values.add(r.httpRTT)
                // A sample two half-lives old gets weight 0.5^2 = 0.25, rounded to three decimals.
                weights.add((0.5.pow((now - r.rttReportTime).toDouble() / params.rttHalfLife)).scale(3))
            }
        }
        WMHttpRTT = weightedMedian(values, weights)

        val oldType = type
        // An estimate exactly equal to the threshold keeps the previous type.
        type = when {
            WMHttpRTT <= 0 -> Type.UNKNOWN
            WMHttpRTT > params.httpRttThreshold -> Type.WEAK
            WMHttpRTT < params.httpRttThreshold -> Type.NORMAL
            else -> type
        }
        logI("Observer, refresh, WMHttpRTT=$WMHttpRTT, type=${type.name}, rttRecordList.size=${rttRecordList.size}, values=${GsonUtil.INSTANCE.gson.toJson(values)}, weights=${GsonUtil.INSTANCE.gson.toJson(weights)}")
        // Listeners are notified on the executor thread.
        if (oldType != type) {
            WeakNet.notifyWeakNetChange(type)
        }
    }

    /**
     * 加权中位数
     * 1. 将数据按值排序
     * 2. 累加权重，直到大于等于总和除以2
     * 3. 该数据的宿主，即加权中位数
     * 4. 特殊处理，如果只有一个数据，结果为此数据
     */
    private fun weightedMedian(values: List<Int>, weights: List<Double>): Int {
        if (values.isEmpty()) {
            return -1
        }
        if (values.size != weights.size) {
            logE("Observer, weightedMedian error, values.size != weights.size")
            return -1
        }
        // median == 1 picks the weighted median, and any other value picks the weighted mean.
        if (params.median == 1) {
            // 中位数
            val pairs = values.iterator().let { valuesIt ->
                weights.iterator().let { weightsIt ->
                    (0 until minOf(values.size, weights.size)).map {
                        val value = valuesIt.next()
                        val weight = weightsIt.next()
                        Pair(value, weight)
                    }
                }
            }
            // For values 100, 300, 200 with weights 1, 1, 2, the sorted weights add up to 1 and
            // then 3, which reaches half of 4 at value 200.
            val sortedPairs = pairs.sortedBy { it.first }

            val collectWeight = weights.sum()
            var collectValue = 0.0
            for (pair in sortedPairs) {
                val value = pair.first
                collectValue += pair.second
                if (collectValue >= collectWeight / 2) {
                    return value
                }
            }
        } else {
            // 中点
            val weightedValues = values.iterator().let { valuesIt ->
                weights.iterator().let { weightsIt ->
                    (0 until minOf(values.size, weights.size)).map {
                        val value = valuesIt.next()
                        val weight = weightsIt.next()
                        value.toDouble() * weight
                    }
                }
            }
            val collectWeightedValue = weightedValues.sum()
            val collectWeight = weights.sum()
            // If every weight has decayed to zero, the result is -1, and refresh maps that to
            // UNKNOWN.
            if (collectWeightedValue > 0 && collectWeight > 0) {
                return (collectWeightedValue / collectWeight).toInt()
            }
        }
        return -1
    }

    private fun runOnSingleThread(function: () -> Unit) {
        // Errors are caught and logged, because the returned Future is discarded and would
        // otherwise hold them unseen.
        executor.submit {
            try {
                function()
            } catch (t: Throwable) {
                logE("Observer, single thread error", t)
            }
        }
    }

}
