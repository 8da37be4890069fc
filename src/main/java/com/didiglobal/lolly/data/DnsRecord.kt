/*
 * Room entity holding a host's resolved IP list and its load time in seconds, plus checks for
 * whether that record is still fresh. The three expiry checks compare the current second against
 * loadTime plus a TTL: t for normal and soft expiry, and the manager's forceAbandonTTL for forced
 * removal. HttpDnsManager.state must be non-null whenever t or needForceAbandon is read.
 */
package com.didiglobal.lolly.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.didiglobal.lolly.HttpDnsManager
import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * DNS 记录
 */
@Entity(tableName = "dns_record")
class DnsRecord : Serializable {

    // 主键
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "host", typeAffinity = ColumnInfo.TEXT)
    var host = ""

    // 对应的IP，可能有多个
    @ColumnInfo(name = "ips", typeAffinity = ColumnInfo.TEXT)
    var ips: List<IpRecord> = ArrayList()

    // 记录是否过期刷新时间
    @ColumnInfo(name = "t", typeAffinity = ColumnInfo.INTEGER)
    var t: Int = 0
    get() {
        // Yields max(stored value, min(minTTL, 86400)); e.g. minTTL 30 with stored 60 gives 60,
        // and minTTL 100000 gives 86400.
        return HttpDnsManager.state!!
            .minTTL
            .coerceAtMost(MAX_MIN_TTL)
            .coerceAtLeast(field)
    }

    // DNS 记录创建的时间戳
    @Expose
    @ColumnInfo(name = "load_time", typeAffinity = ColumnInfo.INTEGER)
    var loadTime: Long = getCurrentTime()

    private fun getCurrentTime(): Long {
        // Seconds, so it matches loadTime and the TTLs.
        return System.currentTimeMillis() / 1000
    }

    fun isExpired(): Boolean {
        return getCurrentTime() >= loadTime + t
    }

    /**
     * 当DNS TTL过去75%的时候，视为软过期
     */
    fun isSoftExpired(): Boolean {
        // With loadTime 1000 and t 600, soft expiry starts at 1450, hard expiry at 1600.
        return getCurrentTime() >= loadTime + (SOFT_EXPIRE_THRESHOLD * t).toLong()
    }

    /**
     * 当前时间超过上次记录时间+ForceAbandonTTL，应该强制剔除并请求。
     */
    fun needForceAbandon(): Boolean {
        // Uses forceAbandonTTL, independent of t.
        return getCurrentTime() >= loadTime + HttpDnsManager.state?.forceAbandonTTL!!
    }

    companion object {
        // minTTL 不能大于1天，单位为秒
        private const val MAX_MIN_TTL = 24 * 60 * 60// seconds

        // DNS TTL 软过期比例
        private const val SOFT_EXPIRE_THRESHOLD = 0.75f
    }

}
