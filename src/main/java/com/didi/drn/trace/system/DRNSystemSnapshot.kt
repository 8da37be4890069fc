/*
 * Gathers device facts for tracing: a tier from memory and CPU, ART GC counters, CPU frequencies
 * read from sysfs, and two WsgSecInfo values. The tier, the core count and the two WsgSecInfo
 * values are computed on first request and cached in volatile fields, so later calls return the
 * stored value. Two threads making the first call at the same time may each compute it. Reads that
 * can fail are wrapped in runCatching and fall back to -1 or an empty string instead of throwing.
 */
package com.didi.drn.trace.system

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import com.didichuxing.security.safecollector.WsgSecInfo
import java.io.File

object DRNSystemSnapshot {

    @Volatile
    private var deviceLevel: String? = null

    @Volatile
    private var secInfoFirst: String? = null

    @Volatile
    private var secInfoSecond: String? = null

    @Volatile
    private var cpuCount: Int = -1

    private fun isCpuDir(it: File): Boolean {
        return it.isDirectory && it.name.matches(Regex("cpu\\d+"))
    }

    private fun isCpuDirEntry(it: File): Boolean {
        return it.isDirectory && it.name.matches(Regex("cpu\\d+"))
    }

    /**
     * Rules are checked in order: low, then high, then mid_low, then mid. For example, 8192 MB
     * RAM, a 512 MB heap, 8 cores and 2_400_000 kHz miss every low rule. They fail high on RAM and
     * hit no mid_low range, so the result is mid.
     */
    fun classifyTier(
        isLowRamDevice: Boolean,
        memTotalMB: Long,
        vmMaxMB: Long,
        coreCount: Int,
        maxCpuFreqKHz: Long,
    ): String {
        // 低端规则：任一命中即低端映射 low
        if (isLowRamDevice) return "low"
        // The lower bound of 1 lets an unknown total (-1) skip this rule instead of forcing low;
        // the mid_low ranges below treat -1 the same way.
        if (memTotalMB in 1..4095) return "low"
        if (vmMaxMB < 256) return "low"
        if (coreCount <= 4) return "low"

        // 高端：所有条件都满足
        if (memTotalMB >= 12 * 1024 &&
            vmMaxMB >= 512 &&
            coreCount >= 8 &&
            maxCpuFreqKHz >= 2_800_000
        ) {
            return "high"
        }

        // 中低端：任一命中（且未命中 low）
        val midLowByMem = memTotalMB in 1..6143
        val midLowByVm = vmMaxMB in 256..383
        val midLowByCore = coreCount in 5..7
        val midLowByFreq = maxCpuFreqKHz in 1..2_199_999
        if (midLowByMem || midLowByVm || midLowByCore || midLowByFreq) {
            return "mid_low"
        }

        // 其余视为中端（mid）
        return "mid"
    }

    /**
     * Returns the value of the first file, in argument order, whose trimmed text parses to a
     * positive Long, else -1; an exception from readText reaches the caller.
     */
    fun readFirstPositiveFreq(vararg files: File): Long {
        files.forEach { file ->
            if (file.exists()) {
                val value = file.readText().trim().toLongOrNull()
                if (value != null && value > 0) return value
            }
        }
        return -1
    }

    fun getCpuCount(): Int {
        // Only a positive count is cached; -1 means not yet read.
        if (cpuCount > 0) return cpuCount
        val count = Runtime.getRuntime().availableProcessors()
        cpuCount = count
        return count
    }

    fun readMaxCpuFreq(): Long {
        return runCatching {
            val cpuDir = File("/sys/devices/system/cpu/")
            // For each core, tries the scaling limit, then the hardware max, then the current
            // frequency. Cores with no usable value are dropped and the highest remaining value
            // wins; the result is -1 if none is left or anything throws.
            cpuDir.listFiles { it -> isCpuDirEntry(it) }
                ?.mapNotNull { core ->
                    readFirstPositiveFreq(
                        File(core, "cpufreq/scaling_max_freq"),
                        File(core, "cpufreq/cpuinfo_max_freq"),
                        File(core, "cpufreq/scaling_cur_freq"),
                    ).takeIf { freq -> freq > 0 }
                }
                ?.maxOrNull()
                ?: -1
        }.getOrDefault(-1)
    }

    fun getDeviceLevel(context: Context?): String {
        deviceLevel?.let { return it }
        val level = computeDeviceLevel(context)
        deviceLevel = level
        return level
    }

    fun computeDeviceLevel(context: Context?): String {
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        val memTotalMB = am?.let {
            runCatching {
                it.getMemoryInfo(memInfo)
                // totalMem is in bytes, so dividing by 1024*1024 gives whole MB.
                memInfo.totalMem / (1024L * 1024L)
            }.getOrDefault(-1L)
        } ?: -1L

        val vmMaxMB = Runtime.getRuntime().maxMemory() / (1024L * 1024L)
        val coreCount = getCpuCount()
        val maxCpuFreqKHz = readMaxCpuFreq()

        return classifyTier(
            isLowRamDevice = am?.isLowRamDevice == true,
            memTotalMB = memTotalMB,
            vmMaxMB = vmMaxMB,
            coreCount = coreCount,
            maxCpuFreqKHz = maxCpuFreqKHz,
        )
    }

    fun getGcCount(): Long {
        return runCatching {
            Debug.getRuntimeStat("art.gc.gc-count")?.toLongOrNull() ?: -1
        }.getOrDefault(-1)
    }

    fun getGcTime(): Long {
        return runCatching {
            Debug.getRuntimeStat("art.gc.gc-time")?.toLongOrNull() ?: -1
        }.getOrDefault(-1)
    }

    fun readCurrentMaxCpuFreq(): Long {
        return runCatching {
            val cpuDir = File("/sys/devices/system/cpu/")
            cpuDir.listFiles { it -> isCpuDir(it) }
                ?.mapNotNull { core ->
                    val freqFile = File(core, "cpufreq/scaling_cur_freq")
                    if (freqFile.exists()) {
                        freqFile.readText().trim().toLongOrNull()
                    } else {
                        null
                    }
                }
                ?.fold(-1L) { max, freq -> if (freq > max) freq else max }
                ?: -1L
        }.getOrDefault(-1L)
    }

    fun getSecInfoFirst(): String {
        secInfoFirst?.let { return it }
        // A throw or a null result is stored as an empty string, so the call is not retried.
        val value = runCatching { WsgSecInfo.k0() }.getOrNull() ?: ""
        secInfoFirst = value
        return value
    }

    fun getSecInfoSecond(): String {
        secInfoSecond?.let { return it }
        val value = runCatching { WsgSecInfo.c0() }.getOrNull() ?: ""
        secInfoSecond = value
        return value
    }
}
