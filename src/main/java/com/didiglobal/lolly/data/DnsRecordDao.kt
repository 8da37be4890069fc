package com.didiglobal.lolly.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The cached HTTP DNS answers, one row per host.
 */
@Dao
interface DnsRecordDao {

    @Query("SELECT * FROM dns_record")
    fun getAll(): List<DnsRecord>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(record: DnsRecord)

    @Delete
    fun delete(record: DnsRecord)
}
