/*
 * A Room database holding the dns_record table of DnsRecord, with RoomConverters applied.
 * initialize builds the single instance the first time it is called, and later calls return
 * without doing anything. Callers must call initialize before reading instance.
 */
package com.didiglobal.lolly.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * 对于Room的定义，以下三个是必不可少的：
 * - 用 @Database 注解定义一个数据库类。这个类必须满足以下条件：
 *      - 注解中需要定义实体类
 *      - 需要是一个抽象类，并且扩展了_RoomDatabase_.
 *      - method用0参数抽象，返回值是相关的数据访问对象（DAO）
 * - 数据库类在运行时的一个实例，用_Room.databaseBuilder()_ 或者 _Room.inMemoryDatabaseBuilder()_ 获得
 * - 从数据库类中获得DAO实例
 */

@Database(entities = [DnsRecord::class],version = 1) // v1是初始版本
@TypeConverters(RoomConverters::class)// 类型转换换器
abstract class RoomDb : RoomDatabase() {
    // 提供DAO访问
    abstract val dnsRecordDao: DnsRecordDao

    companion object {
        /**
         * Null until initialize runs, and it can be reassigned from outside.
         */
        var instance: RoomDb? = null
        private const val DATABASE_NAME = "lolly_room_db"
        // 已初始化则直接返回
        fun initialize(context: Context) {
            if(instance!=null) return
            instance = Room.databaseBuilder(
                context,
                RoomDb::class.java,DATABASE_NAME)
                .build()
        }
    }
}
