/*
 * Bridges React Native marker callbacks to registered BundleLoadListener objects. startRecord
 * hooks both the plain and the Fabric marker streams into forward. forward logs each marker and
 * passes it, with its timestamp, to every listener.
 */
package com.didi.drn.trace

import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.didi.drn.util.Logger
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 性能记录器
 */
object PerformanceRecorder {

    private val TAG = "PerformanceRecorder"

    /**
     * Because this is a copy-on-write set, adding the same listener twice keeps one entry. forward
     * iterates over a snapshot, so listeners may add or remove themselves during a callback.
     */
    private val listeners = CopyOnWriteArraySet<BundleLoadListener>()

    fun addListener(listener: BundleLoadListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BundleLoadListener) {
        listeners.remove(listener)
    }

    private fun forward(
        reactMarkerConstants: ReactMarkerConstants,
        tag: String?,
        instanceId: Int,
        timestamp: Long
    ) {
        Logger.logTagged(
            TAG,
            "logMarker() called with: p0 = $reactMarkerConstants, p1 = $tag,p2 = $instanceId, p3 = $timestamp"
        )
        // Listeners run synchronously, in insertion order, on whichever thread emitted the marker.
        listeners.forEach {
            it.onBundleLoad(reactMarkerConstants, tag, instanceId, timestamp)
        }
    }

    fun startRecord(){
        // The served React Native gives plain markers without a time (they are stamped here when
        // they arrive) and Fabric markers with their own time; both reach the listeners.
        ReactMarker.addListener(object : ReactMarker.MarkerListener {
            override fun logMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int) {
                forward(name, tag, instanceKey, System.currentTimeMillis())
            }
        })
        ReactMarker.addFabricListener(object : ReactMarker.FabricMarkerListener {
            override fun logFabricMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int, timestamp: Long) {
                forward(name, tag, instanceKey, timestamp)
            }
        })
    }

}
