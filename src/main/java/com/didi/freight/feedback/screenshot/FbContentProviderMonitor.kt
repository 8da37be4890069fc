/*
 * Watches the external image store while an eligible activity is in the foreground, picks out
 * newly added screenshots, copies each one into the app cache and hands the copy to a capture
 * callback and then either a share callback or a floating preview screen. start() hooks into
 * activity lifecycles: on each resume the remote toggle is re-read and the observer is registered
 * unless a feedback screen is showing, and on pause it is unregistered. Observer callbacks arrive
 * on the main looper and are moved to a thread pool. processLatestImage filters by time, path and
 * the shared lastPath before copyToCache waits for the file to stop growing.
 */
package com.didi.freight.feedback.screenshot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import com.didi.freight.feedback.FeedbackActivity
import com.didi.freight.feedback.FeedbackApp
import com.didi.freight.feedback.FeedbackPreviewActivity
import com.didi.freight.feedback.util.DDThreadPool
import com.didi.freight.feedback.util.LogUtilFeedback
import com.didichuxing.omega.sdk.common.backend.ActivityLifecycleRegister
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.abs

/**
 * The context may be null: the queries then throw inside the catch-all and are dropped, and
 * copyToCache returns null.
 */
class FbContentProviderMonitor(private val context: Context?) : IFbScreenShotMonitor {

    private val mainHandler: Handler = Handler(Looper.getMainLooper()) // 主线程异步处理器
    /**
     * Set on resume and cleared on pause, then read on a worker thread to name the page and to
     * launch the preview; null at that point means no preview is started.
     */
    private var currentActivity: Activity? = null
    /**
     * Holds the toggle value read at the last resume; pause unregisters only when it is true.
     */
    private var monitoring = false

    override fun start() {
        LogUtilFeedback.logTrace(TAG, "enter  startMonitor()")
        // Each call to start() adds one more listener.
        ActivityLifecycleRegister.addActivityLifecycleListener(object : ActivityLifecycleRegister.ActivityLifecycleListener {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                monitoring = FeedbackApp.apolloCallback?.checkToggleValue(
                    "freight_feedback_enable", "screenshot") ?: false
                LogUtilFeedback.logTrace(TAG, activity.localClassName + "生命周期 ------- " + " onActivityResumed: mIsMonitor:" + monitoring)
                currentActivity = activity
                // Feedback screens are excluded so a screenshot taken on them does not open the
                // preview on top of them.
                if (currentActivity !is FeedbackActivity && currentActivity !is FeedbackPreviewActivity
                    && monitoring) {
                    registerContentResolver(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                currentActivity = null
                if (monitoring) {
                    unregisterContentResolver()
                }
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
        LogUtilFeedback.logTrace(TAG, "eixt  startMonitor()")
    }

    /**
     * Bound to mainHandler, so both onChange overloads run on the main thread; the query, the file
     * polling with sleeps and the copy are pushed to the pool.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // The older overload is forwarded with a null uri, which leads to a query of the whole
            // table.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            DDThreadPool.getInstance().execute(Runnable {
                if (FeedbackApp.enabled) {
                    queryLatestImage(uri)
                }
            })
        }

        private fun queryLatestImage(uri: Uri?) {
            var cursor: Cursor? = null
            try {
                // A null uri queries every external image sorted by DATE_ADDED descending, so the
                // first row is the newest. A uri under the external images uri is queried alone,
                // unsorted. Any other uri is ignored.
                if (uri == null) {
                    cursor = context!!.contentResolver
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, SORT_ORDER)
                    if (cursor != null && cursor.moveToFirst()) {
                        processLatestImage(cursor)
                    }
                } else if (uri.toString().contains(contentUriString)) {
                    cursor = context!!.contentResolver.query(uri, PROJECTION, null, null, null)
                    if (cursor != null && cursor.moveToFirst()) {
                        processLatestImage(cursor)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * Case-insensitive substring match. For example, "/DCIM/Screenshots/a.png" passes, while a
     * name containing ".pending" is rejected even if it also contains "screenshot".
     */
    private fun isScreenshotPath(path: String?): Boolean {
        if (path == null) return false
        if (path.isEmpty()) return false
        val locale: Locale = Locale.getDefault()
        val pathLowerCase = path.lowercase(locale)
        return ((pathLowerCase.contains("screenshots") || pathLowerCase.contains("screenshot")
                || pathLowerCase.contains("截屏")) && !pathLowerCase.contains(".pending"))
    }

    /**
     * Polls the file length every 50 ms. For example, reads of 0, 80000, 120000 and 120000 break
     * at the fourth read because the last two are equal and non-zero. It returns "" once more than
     * 200 ms have passed. It returns null when no cache directory exists or on an IO or interrupt
     * error.
     */
    private fun copyToCache(path: String): String? {
        var source: BufferedSource? = null
        var sink: BufferedSink? = null
        try {
            val fileScreenshot = File(path)
            // 每次睡眠 50 毫秒；如果连续两次文件大小一致，即可认为已经写入完成；超过 200 毫秒仍未完成则放弃。
            var lastLength = 0L
            val startTime: Long = System.currentTimeMillis()
            var writeComplete: Boolean
            while (true) {
                Thread.sleep(50)
                val length = fileScreenshot.length()
                writeComplete = lastLength != 0L && lastLength == length
                lastLength = length
                if (writeComplete) break
                if (System.currentTimeMillis() - startTime > 200) return ""
            }
            // 已经写入完成
            val cachePath: String = (context?.externalCacheDir?.absolutePath ?: context?.cacheDir?.absolutePath
            ?: context?.filesDir?.absolutePath ?: return null) + "/screenshot"
            val screenshotDir = File(cachePath)
            if (!screenshotDir.exists()) {
                screenshotDir.mkdirs()
            } else {
                // Deletes earlier copies, so only the latest screenshot is kept; a path handed out
                // for a previous capture can vanish at the next one.
                screenshotDir.listFiles()?.forEach { file ->
                    file.delete()
                }
            }
            val dstPath = "$cachePath/${fileScreenshot.name}"
            val dst = File(dstPath)
            if (!dst.exists()) {
                dst.createNewFile()
            }
            source = fileScreenshot.source().buffer()
            sink = dst.sink().buffer()
            // Copies until the source is exhausted; both streams are closed in the finally block
            // even if the write fails.
            sink.writeAll(source)
            return dstPath
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            try {
                source?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                sink?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Expects the cursor on its first row. DATE_ADDED is in seconds. For example, with now at 1000
     * and a first row at 985, the gap of 15 exceeds 10, so the last row is read instead. A row is
     * kept only when its gap is at most 50 and its path is non-empty. For a single-item query,
     * first and last are the same row.
     */
    private fun processLatestImage(cursor: Cursor) {
        val currentSec: Long = System.currentTimeMillis() / 1000
        var path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
        var dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
        // 首条记录与当前时间相差过大时，改取游标的最后一条记录
        if (abs(currentSec - dateAdded) > SCREENSHOT_DELAY_SEC) {
            cursor.moveToLast()
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
        }
        if (!TextUtils.isEmpty(path) && abs(currentSec - dateAdded) <= IMG_CREATED_DELAY_SEC) {
            if (isScreenshotPath(path)) {
                // The lock is the companion object, so lastPath is shared by all instances. The
                // observer can fire several times for one image, and repeats of the same path stop
                // here. lastPath is set before the copy, so a failed copy is not retried for that
                // path.
                synchronized(FbContentProviderMonitor) {
                    if (lastPath == path) {
                        return  // 去重
                    }
                    lastPath = path
                }
                val params =
                    HashMap<String, String?>()
                val pageActivity = currentActivity
                if (pageActivity != null) {
                    params["page"] = pageActivity.javaClass.simpleName
                    params["localPath"] = lastPath
                }
                val cachePath = copyToCache(path)
                // isEmpty covers both the null error result and the "" timeout result.
                if (!TextUtils.isEmpty(cachePath)) {
                    val localPath = cachePath
                    FeedbackApp.screenCaptureCallback?.onCaptured(localPath)
                    params["cachePath"] = localPath
                    // When sharing is enabled, the share callback receives the path and no preview
                    // is launched.
                    if (FbScreenShotMonitorFactory.shareEnabled) {
                        FbScreenShotMonitorFactory.shareCallback?.invoke(localPath ?: "")
                        return
                    }
                    // The preview opens only if an activity is still resumed after the copy.
                    val activity = currentActivity ?: return
                    val intent =
                        Intent(activity, FeedbackScreenShotActivity::class.java)
                    intent.putExtra("pic_path", localPath)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(android.R.anim.slide_in_left, 0)
                }
            }
        }
    }

    /**
     * Skipped unless the online-or-sandbox check passes. notifyForDescendants is true, so changes
     * to single item uris under the external images uri also notify.
     */
    private fun registerContentResolver(activity: Activity?) {
        if (!FeedbackApp.isOnLineOrSandbox()) {
            LogUtilFeedback.logTrace(TAG, "未登录,不进行截屏监听")
            return
        }
        if (activity != null) {
            LogUtilFeedback.logTrace(TAG, "registerContentResolver(), 开始注册监听")
            activity.contentResolver
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver)
        }
    }

    private fun unregisterContentResolver() {
        LogUtilFeedback.logTrace(TAG, "registerContentResolver(), 解除注册监听")
        context?.contentResolver?.unregisterContentObserver(contentObserver)
    }

    companion object {
        const val TAG = "ContentProviderMonitor"
        /**
         * Used as a substring test to accept only uris under the external images uri.
         */
        private val contentUriString: String = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
        private val PROJECTION =
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
        const val SORT_ORDER: String = MediaStore.Images.Media.DATE_ADDED + " DESC"

        /**
         * 首条记录与当前时间相差超过该秒数时，改取最后一条记录，单位为S
         */
        private const val SCREENSHOT_DELAY_SEC: Long = 10

        /**
         * 自截屏发生，写入数据库，多少秒以内接收到，否则丢弃
         */
        private const val IMG_CREATED_DELAY_SEC: Long = 50

        /**
         * 上一次截屏的文件路径
         */
        private var lastPath: String = ""
    }
}
