/*
 * Finds files under configured folders of internal and external app storage that have not been
 * accessed for a while, totals their sizes by age, and reports the largest stale ones, deleting
 * them in some modes. onClean reads a remotely toggled experiment into an LRUCleanConfig and
 * validates it. It then has transformDir walk each scanList entry under both roots, filling one
 * shared size-ordered heap and one map of byte totals per age. handleResult then deletes or only
 * lists the queued files and sends a tracking event. mConfig must be set before any walk, since
 * access times are looked up with it.
 */
package com.didi.sdk.args.detect.control.task

import android.text.TextUtils
import android.util.ArrayMap

import com.didi.sdk.args.detect.control.DiskControlMgr
import com.didi.sdk.args.detect.control.utils.LRUDeleteKV
import com.didi.sdk.args.detect.stroge.ArgsFileWatcher
import com.didi.sdk.args.detect.utils.FileUtils
import com.didi.sdk.logging.LoggerFactory
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didichuxing.omega.sdk.Omega
import com.google.gson.Gson

import java.io.File
import java.util.LinkedList
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

class LRUCleanTask : ITask {
    private val gson = Gson()
    private val logger = LoggerFactory.getLogger("LRUCleanTask")
    private val DISK_LRU_STAT_TOGGLE = "argus_disk_lru_stat_toggle"
    /**
     * Built on first use without synchronization, so it relies on the task not running on several
     * threads at once.
     */
    private val lruDeleteKV: LRUDeleteKV by lazy(LazyThreadSafetyMode.NONE) {
        LRUDeleteKV(DiskControlMgr.app)
    }
    /**
     * Set in onClean only after checkValid passes; transformDir hands it to ArgsFileWatcher when
     * reading access times.
     */
    private var mConfig: LRUCleanConfig? = null

    /**
     * whiteList holds absolute paths, each white_list entry joined to both the internal and the
     * external root.
     */
    data class LRUCleanConfig(
        val daysToStat: List<Int>, val version: String,
        val daysToClean: Int, val cleanMode: Int,
        val cleanLimit: Int, val scanList: List<String>,
        val whiteList: Set<String>, val fileWatch: Boolean
    )

    /**
     * Rejects a config whose clean mode, limit or days are zero or less, or whose scanList is
     * empty. It also rejects one that asks for file watching while the watcher's init info is not
     * positive. cleanLimit above zero matters because it becomes the PriorityQueue capacity, which
     * must be at least 1.
     */
    private fun checkValid(config: LRUCleanConfig): Boolean {
        val fileWatcherInfo = ArgsFileWatcher.getInitInfo()
        // File watching was requested but the watcher has not been initialized
        val fileWatcher =
            config.fileWatch && (fileWatcherInfo.first <= 0 || fileWatcherInfo.second <= 0)
        logger.info("ArgsFileWatcherInfo: $fileWatcherInfo")
        return try {
            !fileWatcher && config.cleanMode > 0 && config.cleanLimit > 0 && config.scanList.isNotEmpty() && config.daysToClean > 0
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Any field that fails to parse becomes 0 or empty, so for example clean_limit "abc" yields 0
     * and checkValid then rejects the config. A bad days_to_stat only turns age statistics off.
     */
    private fun getLRUCleanConfig(experiment: IExperiment, internalDirPath: String, externalDirPath: String): LRUCleanConfig {
        val version = experiment.b("version", "1.0.0")

        val daysToStat = try { gson.fromJson(experiment.b("days_to_stat", "[]"), Array<Int>::class.java).toList() } catch (e: Throwable) { null }
        val daysToClean = try { experiment.b("days_to_clean", "0").toInt() } catch (e: Throwable) { 0 }
        val cleanMode = try { experiment.b("clean_mode", "0").toInt() } catch (e: Throwable) { 0 }
        val scanList = try { gson.fromJson(experiment.b("scan_list", "[]"), Array<String>::class.java).toList() } catch (e: Throwable) { null }
        // A white_list entry "/cache" becomes internal+"/cache" and external+"/cache", matched
        // exactly against absolute paths.
        val whiteList = try { gson.fromJson(experiment.b("white_list", "[]"), Array<String>::class.java).toList().flatMap { listOf(internalDirPath+it, externalDirPath+it) }.toSet() } catch (e: Throwable) { null }
        val cleanLimit = try { experiment.b("clean_limit", "0").toInt() } catch (e: Throwable) { 0 }
        val fileWatch = experiment.b("file_watch", 0)?.toInt() == 1

        val config = LRUCleanConfig(daysToStat ?: mutableListOf(), version ?: "", daysToClean, cleanMode, cleanLimit, scanList ?: mutableListOf(), whiteList ?: hashSetOf(), fileWatch)
        logger.info("LRUCleanConfig: $config")
        return config
    }

    /**
     * Strips the root prefix: with dir "/d", "/d/a/b" gives "/a/b" and "/d" itself gives "/". A
     * path outside dir is returned whole.
     */
    private fun getRelativePath(file: File, dir: String) : String {
        var path = file.absolutePath
        if (path.startsWith(dir)) {
            path = path.substring(dir.length)
            if (path.isEmpty()) {
                path = "/"
            }
        }
        return path
    }

    /**
     * The "storage" prefix keeps an external file apart from an internal file with the same
     * relative path, e.g. "storage/a/b" versus "/a/b".
     */
    private fun getRelativePathKey(isSdCard: Boolean, file: File, dir: String): String {
        return when(isSdCard) {
            true -> "storage"+getRelativePath(file, dir)
            else -> getRelativePath(file, dir)

        }
    }

    /**
     * The queue is iterated in heap order, not by size. Modes 1 and 3 delete the files, and modes
     * 2 and 3 add path maps to the event. So mode 1 deletes without listing paths, and mode 2
     * lists without deleting.
     */
    private fun handleResult(queue: PriorityQueue<FileInfo>, daysStatMap: Map<String, Long>, config: LRUCleanConfig,
                             internalDirPath: String, externalDirPath: String) {
        val cleanedPaths = ArrayMap<String, Long>()
        val failedPaths = ArrayMap<String, String>()
        for (it in queue) {
            val key = getRelativePathKey(it.isSdCard, it.file, if (it.isSdCard) externalDirPath else internalDirPath)
            // Modes 1 and 3 actually delete the files, other modes only report them
            val (ret, msg) = when(config.cleanMode) {
                1, 3 -> {
                    var ret = false
                    val msg = try {
                        ret = it.file.delete()
                        ""
                    } catch (e: Throwable) {
                        e.message
                    }
                    // The delete time is stored only on success; transformDir then skips that path
                    // until daysToClean has passed again.
                    if (ret) lruDeleteKV.setDeleteTime(it.file.absolutePath, System.currentTimeMillis())
                    ret to msg
                }
                else -> true to ""
            }
            // Every queued file is recorded here even when its delete failed; failures are also
            // put in failedPaths.
            cleanedPaths[key] = it.size
            if (!ret) {
                failedPaths[key] = msg ?: ""
            }
        }
        val params = ArrayMap<String, Any>(7)
        params["clean_mode"] = config.cleanMode
        params["days_to_clean"] = config.daysToClean
        params["days_lru_size"] = try { gson.toJson(daysStatMap) } catch (e: Throwable) { "" }
        params["ver"] = config.version
        with(ArgsFileWatcher.getInitInfo()) {
            // Sent as "flag,first,second", e.g. "1,5,3".
            params["file_watch"] = "${if (config.fileWatch) 1 else 0},$first,$second"
        }
        if (config.cleanMode == 2 || config.cleanMode == 3) {
            params["cleaned_paths"] = try { gson.toJson(cleanedPaths) } catch (e: Throwable) { "" }
            params["failed_paths"] = try { gson.toJson(failedPaths) } catch (e: Throwable) { "" }
        }
        Omega.trackEvent("tech_app_disk_lru_stat", params)
        logger.info("cleanedPaths: $cleanedPaths")
        logger.info("failedPaths: $failedPaths")
        logger.info("daysStatMap: $daysStatMap")
    }

    /**
     * A whitelisted start folder is skipped entirely. A start path that is a plain file is never
     * examined, because only directories are pushed. The walk is depth-first, using the LinkedList
     * as a stack.
     */
    private fun transformDir(
        file: File, isSdCard: Boolean, queue: PriorityQueue<FileInfo>, daysStatMap: MutableMap<String, Long>, config: LRUCleanConfig
    ) {
        if (config.whiteList.contains(file.absolutePath)) return
        val dirs = LinkedList<File>()
        if (file.isDirectory) {
            dirs.push(file)
        }
        while (!dirs.isEmpty()) {
            dirs.pop().listFiles()?.forEach {
                val path = it.absolutePath
                // A whitelisted subfolder is never pushed, so nothing below it is scanned.
                if (config.whiteList.contains(path)) return@forEach
                if (it.isDirectory) {
                    dirs.push(it)
                } else {
                    val fileAccTime = ArgsFileWatcher.getFileAccessTime(it, mConfig)
                    val timeDiff = System.currentTimeMillis() - fileAccTime
                    // Whole days are floored, so 36 hours counts as 1 day.
                    val days = (timeDiff / TimeUnit.DAYS.toMillis(1)).toInt()
                    val length = it.length()
                    if (config.daysToStat.isNotEmpty()) {
                        for (daysToCalculate in config.daysToStat) {
                            // The comparison is strict, so a 7-day-old file adds to the "5" bucket
                            // but not the "7" one. Buckets overlap, and they sum over both roots
                            // and every scan entry.
                            if (days > daysToCalculate) {
                                daysStatMap[daysToCalculate.toString()] = (daysStatMap[daysToCalculate.toString()] ?: 0L) + (length)
                            }
                        }
                    }
                    val daysToCleanMillis = TimeUnit.DAYS.toMillis(config.daysToClean.toLong())
                    // A file qualifies only if its access time is known (above 0), it is older
                    // than daysToClean, and its path was not deleted within the last daysToClean.
                    if (fileAccTime > 0 && timeDiff > daysToCleanMillis && System.currentTimeMillis() - lruDeleteKV.getDeleteTime(path) > daysToCleanMillis) {
                        // Keep only the cleanLimit largest expired files; the queue head is the smallest
                        if (queue.size < config.cleanLimit) {
                            queue.offer(FileInfo(it, length, isSdCard))
                        } else {
                            val last = queue.peek()
                            // With cleanLimit 2 and heap sizes {10, 50}, a 30-byte file evicts 10
                            // and a 5-byte file is ignored. Equal sizes never replace.
                            if (length > (last?.size ?: 0L)) {
                                queue.poll()
                                queue.offer(FileInfo(it, length, isSdCard))
                            }
                        }
                    }
                }
            }
        }
    }

    data class FileInfo(val file: File, val size: Long, val isSdCard: Boolean)

    override val key = "lru_disk_clean_task"

    /**
     * Returns quietly when the toggle is off or the config is invalid; in that case mConfig keeps
     * whatever an earlier run set.
     */
    override suspend fun onClean(forceInit: Boolean, args: String) {
        val lruStatToggle = Apollo.n(DISK_LRU_STAT_TOGGLE)
        if (!lruStatToggle.a()) return
        val internalDirPath = FileUtils.getInternalDirPath(DiskControlMgr.app)
        val externalDirPath = FileUtils.getExternalDirPath(DiskControlMgr.app)
        val experiment = lruStatToggle.c()
        val config = getLRUCleanConfig(experiment, internalDirPath, externalDirPath)

        if (!checkValid(config)) return
        mConfig = config

        // The min-heap is ordered by size, and its capacity is at least 1 thanks to checkValid.
        val queue = PriorityQueue<FileInfo>(config.cleanLimit, compareBy { it.size })
        val daysStatMap = ArrayMap<String, Long>()
        // "/" means the root itself; any other entry is appended to it. Both roots share one heap,
        // so cleanLimit caps the combined total.
        config.scanList.forEach {
            internalDirPath?.let {dirPath ->
                val dataFile = (if (TextUtils.equals("/", it)) File(dirPath) else File(dirPath+it)).let {
                    logger.info("dataFile transformDir: ${it.absolutePath}")
                    it
                }
                transformDir(dataFile, false, queue, daysStatMap, config)
            }
            externalDirPath?.let { dirPath ->
                val externalFile = (if (TextUtils.equals("/", it)) File(dirPath) else File(dirPath+it)).let {
                    logger.info("externalFile transformDir: ${it.absolutePath}")
                    it
                }
                transformDir(externalFile, true, queue, daysStatMap, config)

            }
        }
        handleResult(queue, daysStatMap, config, internalDirPath, externalDirPath)
    }
}
