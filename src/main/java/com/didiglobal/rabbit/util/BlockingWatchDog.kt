package com.didiglobal.rabbit.util

import android.os.SystemClock
import okhttp3.Interceptor
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracks each request per thread id, from the interceptor whose class name ends in
 * "BridgeInterceptor" to the one ending in "LastNetInterceptorLong", or until the first one ends
 * when the request fails before that. A record still open after 2000 ms is reported once as
 * blocking.
 */
object BlockingWatchDog {
    const val TAG = "BlockingWatchDog"

    private var running = AtomicBoolean(false)
    private var inBackground = AtomicBoolean(false)
    private val records = ConcurrentHashMap<Long, Record>()

    class Record {
        var createTime: Long = System.currentTimeMillis()
        var uptime: Long = SystemClock.uptimeMillis()
        var lastIcpName = ""
        var thread = WeakReference(Thread.currentThread())
        var url: String = ""
    }

    private fun watchLoop() {
        try {
            while (true) {
                val uptime = SystemClock.uptimeMillis()
                for (entry in records.entries) {
                    // Checked every 5000 ms, so a request is reported somewhere between 2 s and
                    // about 7 s after it began. Uptime does not advance during deep sleep.
                    if (uptime - entry.value.uptime > 2000) {
                        reportBlocking(entry.key, entry.value)
                        // Only the first stuck record is reported. Clearing running also stops
                        // onInterceptor from recording until start is called again.
                        running.set(false)
                        return
                    }
                }
                Thread.sleep(5000)
            }
        } catch (e: Throwable) {
        }
    }

    fun onInterceptor(request: Request, interceptor: Interceptor) {
        try {
            // Nothing is recorded before start or after a report.
            if (!running.get()) {
                return
            }
            val iName = interceptor.javaClass.name
            val id = Thread.currentThread().id
            Logger.logInfo(TAG, "invoke: $iName")
            if (iName.endsWith("BridgeInterceptor")) {
                // begin
                if (inBackground.get()) {
                    Logger.logInfo(TAG, "App is background, ignore")
                } else {
                    val record = Record()
                    record.url = request.url().host() + request.url().encodedPath()
                    // Keyed by thread id, so a new request on the same thread replaces the earlier
                    // record.
                    records[id] = record
                }
            } else if (iName.endsWith("LastNetInterceptorLong")) {
                // end
                records.remove(id)
            } else if (records.containsKey(id)) {
                records[id]?.lastIcpName = iName
            }
        } catch (e: Throwable) {
        }
    }

    fun onInterceptorEnd(interceptor: Interceptor) {
        // A request that fails before "LastNetInterceptorLong" leaves the begin interceptor here,
        // so its record is closed as well.
        if (interceptor.javaClass.name.endsWith("BridgeInterceptor")) {
            records.remove(Thread.currentThread().id)
        }
    }

    private fun reportBlocking(
        id: Long,
        record: Record
    ) {
        // The thread is held weakly. If it is gone, the report has an empty stack trace.
        val stackTrace = record.thread.get()?.stackTrace
        val builder = StringBuilder()
        builder.append("lastIcpName=").append(record.lastIcpName).append("\n")
        builder.append("id=").append(id).append("\n")
        builder.append("createTime=").append(record.createTime).append("\n")
        builder.append("stackTrace=")
        if (stackTrace != null) {
            for (s in stackTrace) {
                builder.append(s.toString()).append("\n")
            }
        }

        val reportMap = hashMapOf<String, Any>(
            "scene" to "BlockingWatchDog",
            "scene_info" to builder.toString(),
            "scene_url" to record.url
        )
        val url = record.url
        Logger.logError(TAG, "found blocking!!! $builder \n url=$url")
        // report stackTrace
        OmgUtil().trackEvent("tech_rabbit_scene_info", reportMap)
    }

    fun setBackground(background: Boolean) {
        this.inBackground.set(background)
    }

    fun start() {
        running.set(true)
        // Each call starts another watcher thread.
        Thread { watchLoop() }.start()
    }
}
