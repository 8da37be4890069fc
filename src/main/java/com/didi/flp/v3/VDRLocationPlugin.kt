/*
 * Runs the native fusion engine as a location plugin and fans its fused fixes out to registered
 * listeners. start posts native initialisation and sensor registration to
 * eskfWorkThreadDispatcher, and stop and destroy post the reverse. isRunning is set on the calling
 * thread right after posting, so it records the requested state rather than confirming that the
 * native work has run. Fused fixes arrive through the native listener and are filtered by
 * locationOutPutStrategy before delivery.
 */
package com.didi.flp.v3

import androidx.annotation.Keep
import com.didi.flp.v3.jni.JniUtils
import com.didi.flp.v3.jni.NativeUtils
import com.didichuxing.bigdata.dp.locsdk.common.DLocation
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener
import com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
import com.didichuxing.bigdata.dp.locsdk.common.ext.isLatLngInvalid
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

@Keep
object VDRLocationPlugin : DLocationPlugin {
    /**
     * Checked and then set in separate steps, not with compareAndSet.
     */
    private val isRunning by lazy {
        AtomicBoolean(false)
    }
    /**
     * A set, so adding the same listener twice delivers once, and iteration works on a snapshot
     * that tolerates concurrent add or remove.
     */
    private val mDLocationListenerList by lazy {
        CopyOnWriteArraySet<DLocationListener>()
    }

    /**
     * Differs from stop by always clearing isRunning after posting the teardown.
     */
    override fun destroy() {
        super.destroy()
        if (isRunning.get()) {
            eskfWorkThreadDispatcher.post {
                LocationDataCenter.unregister()
                JniUtils.INSTANCE.stopVDR()
            }
        }
        isRunning.set(false)
    }

    override fun getServiceProvider(): ServiceProvider? {
        return super.getServiceProvider()
    }


    override fun removeLocationListener(locationListener: DLocationListener) {
        super.removeLocationListener(locationListener)
        mDLocationListenerList.remove(locationListener)
    }


    override fun setLocationListener(locationListener: DLocationListener) {
        super.setLocationListener(locationListener)
        mDLocationListenerList.add(locationListener)
    }


    override fun start() {
        super.start()
        if (isRunning.get()) {
            return
        }
        // The order is init, then start, then sensor registration, so samples only reach the
        // engine after startVDR.
        eskfWorkThreadDispatcher.post {
            JniUtils.INSTANCE.initWrapper(-2, false)
            JniUtils.INSTANCE.startVDR()
            LocationDataCenter.register()
            NativeUtils.setFuseLocNativeListener(object : NativeUtils.FuseLocListener4Native {
                override fun onFuseLocChanged(loc: DLocation?) {
                    locationOutPutStrategy(loc)
                }
            })
        }
        isRunning.set(true)
    }

    internal fun locationOutPutStrategy(location: DLocation?) {
        // Null fixes or fixes failing isLatLngInvalid are logged and dropped, so no listener sees
        // them.
        if (location == null || location.isLatLngInvalid()) {
            LogHelper.log("[VDR] --> location == null || location.latitude <= 0 || location.longitude <= 0")
            return
        }
        mDLocationListenerList.forEach {
            it.onLocationChanged(location)
        }
    }


    override fun stop() {
        super.stop()
        if (!isRunning.get()) {
            return;
        }
        eskfWorkThreadDispatcher.post {
            LocationDataCenter.unregister()
            JniUtils.INSTANCE.stopVDR()
        }
        isRunning.set(false)
    }
}
