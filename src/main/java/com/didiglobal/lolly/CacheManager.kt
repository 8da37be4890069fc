/*
 * Keeps DNS records in a ConcurrentHashMap keyed by host and mirrors them into a Room table
 * through DnsRecordDao. init must run first: it opens the database, sets dao and loads all stored
 * rows into the map. Writes and deletes are passed to runOnDnsThread and change both the map and
 * the table. Reads are answered from the map alone.
 */
package com.didiglobal.lolly

import android.content.Context
import androidx.annotation.WorkerThread
import com.didiglobal.lolly.data.DnsRecord
import com.didiglobal.lolly.data.DnsRecordDao
import com.didiglobal.lolly.data.RoomDb
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.OmgUtl
import java.util.concurrent.ConcurrentHashMap

object CacheManager {
    private const val TAG = "CacheManager"

    private lateinit var dao: DnsRecordDao

    val cache = ConcurrentHashMap<String, DnsRecord>()

    fun deleteRecord(records: List<DnsRecord>) {
        runOnDnsThread {
            records.forEach {
                // Only hosts in the map are deleted from the table, so rows that init failed to
                // load stay untouched.
                if (cache.containsKey(it.host)) {
                    dao.delete(it)
                    cache.remove(it.host)
                }
            }
        }
    }

    fun deleteRecordByHosts(hosts: List<String>) {
        runOnDnsThread {
            hosts.forEach {
                if (cache.containsKey(it)) {
                    // The stored record object is looked up by host, because the DAO deletes by
                    // record.
                    dao.delete(cache[it]!!)
                    cache.remove(it)
                }
            }
        }
    }

    @WorkerThread
    fun getRecord(host: String): DnsRecord? = cache[host]

    @WorkerThread
    fun getRecords(hosts: Set<String>): Map<String, DnsRecord?> = LinkedHashMap<String, DnsRecord?>().apply {
        hosts.forEach {
            put(it, cache[it])
        }
    }

    fun init(context: Context) {
        runOnDnsThread {
            val start = System.currentTimeMillis()
            var errMsg = ""
            // A database failure is caught, so the map may stay empty and the error text is
            // reported below.
            kotlin.runCatching {
                RoomDb.initialize(context)
                dao = RoomDb.instance?.dnsRecordDao!!
                dao.getAll()?.forEach {
                    cache[it.host] = it
                }
            }.onFailure {
                errMsg = it.toString()
                Logger.error(TAG, "init db error", it)
            }
            val cost = System.currentTimeMillis() - start
            Logger.debug(TAG, "init db, size=${cache.size} cost=$cost ms")
            val map = HashMap<String, Any>()
            map["record_size"] = cache.size
            map["time_cost"] = cost
            map["failure_msg"] = errMsg
            OmgUtl().trackEvent(0.005, "tech_lolly_dns_init_db", map)
        }
    }

    fun insertOrUpdateRecord(records: List<DnsRecord>) {
        runOnDnsThread {
            records.forEach {
                // The map is updated before the table, so reads see the new record at once.
                cache[it.host] = it
                dao.insertOrUpdate(it)
            }
        }
    }
}
