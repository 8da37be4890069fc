/*
 * Records when files under the app's data directory and the parent of its external cache directory
 * are opened, and hands those times to LRU cleanup. On API 29 and up, init walks both trees once,
 * and only if the stored switch is on. It starts one OPEN-only FileObserver per directory, and
 * each event stores the file's full path and the current time in a WatcherKV. getFileAccessTime
 * prefers that stored time and otherwise falls back to lastModified. All state is process-wide in
 * this object.
 */
package com.didi.sdk.args.detect.stroge

import android.content.Context
import android.os.Build
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.didi.sdk.args.detect.control.task.LRUCleanTask
import com.didichuxing.apollo.sdk.Apollo
import java.io.File
import java.util.LinkedList

object ArgsFileWatcher {

    /**
     * Created only by init when the switch is on; while it is null, no open times are recorded and
     * getFileAccessTime uses lastModified.
     */
    private var mWatcher: WatcherKV? = null

    // Holds every started observer so it stays reachable and keeps watching.
    private val mObservers = LinkedList<FileObserver>()

    /**
     * Counts addFileObserver calls, including ones that return early on an empty path; getInitInfo
     * reports it with costTime, the uptime in milliseconds that init spent adding observers.
     */
    private var dirNum = 0
    private var costTime: Long = 0
    private var isInit = false

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun addFileObserver(file: File) {
        dirNum++
        val filePath = file.absolutePath
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        // A FileObserver covers a single directory, not its subdirectories, hence one observer per
        // directory; the event path is relative to that directory, so it is joined to filePath,
        // e.g. a.db under /data/user/0/app becomes /data/user/0/app/a.db.
        val observer: FileObserver = object : FileObserver(file, FileObserver.OPEN) {
            override fun onEvent(event: Int, path: String?) {
                path ?: return
                val fullPath = "$filePath/$path" // get full path
                if (event == FileObserver.OPEN) {
                    val current = System.currentTimeMillis()
                    if (current > 0) {
                        mWatcher?.setChangeTime(fullPath, current)
                    }
                }
            }
        }
        observer.startWatching()
        mObservers.add(observer)
    }

    // 监听目录， 递归加Observer
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun addObserversRecursively(file: File) {
        // Iterative depth-first walk with the list used as a stack: the root gets its observer
        // first, then each subdirectory as it is found; a directory whose listFiles returns null
        // is skipped along with its subtree.
        if (file.isDirectory) {
            addFileObserver(file)
            val dirs = LinkedList<File>()
            dirs.push(file)
            while (!dirs.isEmpty()) {
                val listFiles = dirs.pop().listFiles() ?: continue
                for (current in listFiles) {
                    if (current.isDirectory) {
                        dirs.push(current)
                        addFileObserver(current)
                    }
                }
            }
        }
    }

    /**
     * 配置优化： 是否开启 file watcher
     */
    private fun getSwitch(context: Context): Boolean {
        // The returned value is the one stored before this call: the flag is reset to false at
        // once and set again only 10 seconds later from the remote toggle, so a toggle change
        // takes effect on a later launch, and a process that ends within those 10 seconds reads
        // false next time.
        val sharedPreferences = context.getSharedPreferences("args_file_watcher", Context.MODE_PRIVATE)
        val switch = sharedPreferences.getBoolean("file_dir_watcher", false)
        val editor = sharedPreferences.edit()
        editor.putBoolean("file_dir_watcher", false).apply()
        Handler(Looper.getMainLooper()).postDelayed({
            val kv = Apollo.n("argus_disk_lru_stat_toggle")
            if (kv.a()) {
                val switch = (kv.c().b("file_watch", 0) ?: 0) == 1
                editor.putBoolean("file_dir_watcher", switch).apply()
            }
        }, 10 * 1000L)
        return switch
    }

    fun init(context: Context) {
        try {
            // isInit is set before any work, so a failure swallowed by the catch below is never
            // retried on a later call.
            if (isInit) {
                return
            }
            isInit = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (getSwitch(context)) {
                    val start = SystemClock.uptimeMillis()
                    mWatcher = WatcherKV(context)
                    // 监视data下的file:
                    val dataDir = context.dataDir?.run {
                        if (exists()) {
                            return@run this
                        }
                        null
                    }
                    if (dataDir != null) {
                        addObserversRecursively(dataDir)
                    }
                    // 监视Android下的file
                    val externalCacheDir = context.externalCacheDir?.parentFile?.run {
                        if (exists()) {
                            return@run this
                        }
                        null
                    }
                    if (externalCacheDir != null) {
                        addObserversRecursively(externalCacheDir)
                    }
                    costTime = SystemClock.uptimeMillis() - start
                    "init cost: $costTime"
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * 1. watcher没有开启, 获取不到
     * 2. 时间小于等于0
     */
    fun getFileAccessTime(file: File?, config: LRUCleanTask.LRUCleanConfig?): Long {
        // A null file or a file not on disk counts as used right now.
        file ?: return System.currentTimeMillis()
        if (!file.exists()) {
            // 文件不存在， 按照当前时间计算
            return System.currentTimeMillis()
        }
        if (config == null || !config.fileWatch) {
            return file.lastModified()
        }
        // A positive stored open time wins; 0, from a missing watcher or an unrecorded path, falls
        // back to lastModified.
        val path = file.absolutePath
        val time = mWatcher?.getChangeTime(path) ?: 0L
        return if (time > 0) {
            time
        } else {
            file.lastModified()
        }
    }

    fun getInitInfo(): Pair<Long, Int> {
        return Pair(costTime, dirNum)
    }
}
