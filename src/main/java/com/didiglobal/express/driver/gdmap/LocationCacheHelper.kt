/*
 * Keeps the last known location in the default MMKV store as four separate keys: latitude,
 * longitude, save time and speed. It hands the location back only while it is younger than a
 * time-to-live, and deletes all four keys once it has expired.
 */
package com.didiglobal.express.driver.gdmap

import com.didiglobal.express.driver.service.log.LogService
import com.tencent.mmkv.MMKV

/**
 * @Description 位置缓存帮助类
 */
object LocationCacheHelper {

    private const val LAT_KEY = "location_lat"
    private const val LNG_KEY = "location_lng"
    private const val TIME_KEY = "location_time"
    private const val SPEED_KEY = "location_speed"
    /**
     * 600,000 ms; used when callers pass no ttl.
     */
    const val DEFAULT_TTL_MS: Long = 10 * 60 * 1000L // 10分钟
    private const val TAG: String = "LocationCacheHelper"

    private val mmkvLazy = lazy { createMmkv() }
    private val mmkv: MMKV
        get() = mmkvLazy.value

    /** 创建MMKV实例 */
    private fun createMmkv(): MMKV {
        return MMKV.defaultMMKV()
    }

    /**
     * 获取缓存的位置；若缓存不存在或超过 ttl（毫秒），返回 null 并清理过期缓存
     */
    @JvmStatic
    fun getCachedLocation(ttl: Long = DEFAULT_TTL_MS): CacheResult? {
        // The presence of the latitude key alone decides whether a cache exists.
        return if (mmkv.contains(LAT_KEY)) {
            val lat = mmkv.decodeDouble(LAT_KEY, 0.0)
            val lng = mmkv.decodeDouble(LNG_KEY, 0.0)
            val time = mmkv.decodeLong(TIME_KEY, 0)

            // A zero time counts as no save time; otherwise an age up to ttl is accepted. For
            // example, saved at 1,000,000 and read at 1,500,000 with the default ttl gives an age
            // of 500,000 and a hit.
            if (time != 0L && System.currentTimeMillis() - time <= ttl) {
                // saveLocation stores -1.0 here, the same value returned when the key is absent.
                val speed = mmkv.decodeDouble(SPEED_KEY, -1.0)
                LogService.getInstance().infoWithTag(TAG,"从缓存中获取经纬度$lat $lng")

                CacheResult(lat, lng, time, speed)
            } else {
                clearCache()
                null
            }
        } else null
    }
    @JvmStatic
    fun getDefaultCachedLocation(): CacheResult? {
        return getCachedLocation()
    }

    /** 清除位置缓存 */
    @JvmStatic
    fun clearCache() {
        mmkv.removeValuesForKeys(arrayOf(LAT_KEY, LNG_KEY, TIME_KEY, SPEED_KEY))
    }

    /**
     * 保存位置到缓存（默认使用系统当前时间）
     */
    @JvmStatic
    fun saveLocation(lat: Double, lng: Double) {
        saveLocationWithSpeed(lat, lng)
    }
    
    /**
     * 保存位置到缓存（包含速度信息）
     */
    @JvmStatic
    fun saveLocationWithSpeed(lat: Double, lng: Double, speed: Double = -1.0) {
        mmkv.encode(LAT_KEY, lat)
        mmkv.encode(LNG_KEY, lng)
        mmkv.encode(TIME_KEY, System.currentTimeMillis())
        mmkv.encode(SPEED_KEY, speed)
    }

    /** 缓存结果数据类（包含经度、纬度、时间和速度） */
    data class CacheResult(
        val latitude: Double, val longitude: Double, val timestamp: Long, val speed: Double = -1.0
    )
}
