/*
 * Relays raw sensor samples and GPS fixes into the native fusion engine through JniUtils.
 * Gyroscope, uncalibrated gyroscope and accelerometer samples from VDRSensorManager are each
 * posted to eskfWorkThreadDispatcher before reaching native code, and GPS fixes are posted the
 * same way, so all of them go through one dispatcher. register and unregister add and remove one
 * lazily built listener instance.
 */
package com.didi.flp.v3

import android.location.Location
import android.os.Build
import com.didi.flp.v3.jni.JniUtils
import com.didi.vdr.VDRSensorManager

object LocationDataCenter {
    /**
     * Built once and reused, so unregister removes the exact object that register added.
     */
    private val mVDRSensorListener by lazy {
        object : VDRSensorManager.VDRSensorListener {
            override fun onGyroscopeData(gyro: FloatArray, sysTime: Long, eventTime: Long) {
                // Native calls go through the dispatcher rather than running on the sensor
                // callback's thread.
                eskfWorkThreadDispatcher.post(Runnable {
                    JniUtils.INSTANCE.updateGyroscope(gyro, sysTime, eventTime)
                })
            }

            /**
             * The delta and "Changed" callbacks ignore their data, so only the three sample
             * callbacks reach native code.
             */
            override fun onMagneticFieldDelta(magnetic: FloatArray?) {

            }

            override fun onPressureDelta(bar: FloatArray?) {

            }

            override fun onAccelerometerData(acc: FloatArray, sysTime: Long, eventTime: Long) {
                eskfWorkThreadDispatcher.post(Runnable {
                    JniUtils.INSTANCE.updateAcceleration(acc, sysTime, eventTime)
                })
            }

            /**
             * Uncalibrated samples feed the same updateGyroscope entry as calibrated ones, so the
             * native side receives both through one call.
             */
            override fun onUncalibratedGyroscopeData(
                gyro: FloatArray,
                sysTime: Long,
                eventTime: Long
            ) {
                eskfWorkThreadDispatcher.post(Runnable {
                    JniUtils.INSTANCE.updateGyroscope(gyro, sysTime, eventTime)
                })
            }

            override fun onAccelerometerDelta(data: FloatArray?) {

            }

            override fun onGyroscopeDelta(data: FloatArray?) {

            }


            override fun onMagneticFieldChanged(values: FloatArray?, timestamp: Long) {

            }

            override fun onGyroscopeChanged(values: FloatArray?, timestamp: Long) {

            }

            override fun onPressureChanged(values: FloatArray?, timestamp: Long) {

            }


            override fun onUncalibratedGyroscopeChanged(values: FloatArray?, timestamp: Long) {

            }

            override fun onAccelerometerChanged(acc: FloatArray, timestamp: Long) {

            }

        }
    }

    /**
     * Any Throwable from getInstance or addListener makes this return false instead of
     * propagating; VDRLocationPlugin.start ignores the result.
     */
    fun register(): Boolean {
        return try {
            VDRSensorManager.getInstance().addListener(mVDRSensorListener)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Unlike register, this has no try/catch, so a failure here reaches the caller.
     */
    fun unregister() {
        VDRSensorManager.getInstance().removeListener(mVDRSensorListener)
    }

    /**
     * The caller's Location is changed later on the dispatcher thread, because its time field is
     * overwritten inside the posted block.
     */
    fun updateGps(location: Location) {
        eskfWorkThreadDispatcher.post(Runnable {
            val timeMs = location.time

            // The flag sent to native is true only on API 26 (Android O) or higher.
            val sdkInt = Build.VERSION.SDK_INT

            // Rebases the fix's boot-clock age onto wall-clock time, e.g. now 1,000,000 ms,
            // elapsedRealtime 50,000 ms, fix at 49,000 ms gives 999,000. A zero or negative
            // elapsedRealtimeNanos falls back to the current time.
            val absoluteTime =
                if (location.elapsedRealtimeNanos > 0) (System.currentTimeMillis().toLong() + (location.elapsedRealtimeNanos.toLong() / 1000000 - android.os.SystemClock.elapsedRealtime())) else
                    System.currentTimeMillis()
            location.time = absoluteTime
            JniUtils.INSTANCE.updateGps(location, (sdkInt >= Build.VERSION_CODES.O))
        })
    }
}
