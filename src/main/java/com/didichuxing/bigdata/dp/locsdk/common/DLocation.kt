/*
 * Holds one location fix as mutable fields, built either from explicit values or copied from an
 * android.location.Location, along with typed extras keyed by each extra's class name. Extras
 * stored with putDLocationExtra are read back through either getDLocationExtra overload, which
 * look up the same key and return null on a miss.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.Keep

/**
 * 通用定位类
 */
@Keep
data class DLocation(
    var longitude: Double, // 东西
    var latitude: Double, // 南北
    var accuracy: Float = 0f,
    var time: Long = 0L,
    var altitude: Double = 0.0,
    // 方向，度数o-360，真北方向 0 度，正东方向90度，正南方向180度，正西方向270度。
    var bearing: Float = 0f,
    var speed: Float = 0f,
    var elapsedRealtimeMs: Long = SystemClock.elapsedRealtime(),
    var verticalAccuracy: Float = 0f,
    var isMockGps: Boolean = false,
    var provider: String = "",
    var source: String = ""
) {

    /**
     * Local wall-clock time when this object was created
     */
    var localTime: Long = System.currentTimeMillis()

    /**
     * Created on first access; holds one entry per concrete class, so putting a second extra of
     * the same class replaces the first.
     */
    val dLocationExtraMap by lazy {
        mutableMapOf<String, DLocationExtra>()
    }

    /**
     * 来源于 android.location.Location
     */
    var extraInfo: Bundle? = Bundle()

    constructor(location: Location) : this(location.longitude, location.latitude) {
        this.accuracy = location.accuracy
        this.time = location.time
        this.altitude = location.altitude
        this.bearing = location.bearing
        this.speed = location.speed
        // Vertical accuracy is only read on API 26 and up; otherwise, or when the fix has none, it
        // stays 0.
        this.verticalAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            location.hasVerticalAccuracy()
        ) {
            location.verticalAccuracyMeters
        } else {
            0.0f
        }
        this.isMockGps = false
        // The bundle is cloned, so keys later added to the source bundle are not seen here; a null
        // bundle becomes an empty one.
        this.extraInfo = location.extras?.let { it.clone() as Bundle } ?: Bundle()
        this.source = location.provider
        this.provider = location.provider
    }

    /**
     * The key is T's exact class name, so an extra stored as a subclass of T is not found.
     */
    inline fun <reified T : DLocationExtra> getDLocationExtra(): T? {
        return this.dLocationExtraMap[T::class.java.name] as? T
    }

    fun <T : DLocationExtra> getDLocationExtra(clazz: Class<T>): T? {
        val lExtra = this.dLocationExtraMap[clazz.name]
        return if (lExtra != null && clazz.isInstance(lExtra)) clazz.cast(lExtra) else null
    }

    /**
     * A null extra is ignored.
     */
    fun putDLocationExtra(extra: DLocationExtra?) {
        extra?.let { lDLocationExtra ->
            this.dLocationExtraMap[lDLocationExtra.javaClass.name] = lDLocationExtra
        }
    }
}
