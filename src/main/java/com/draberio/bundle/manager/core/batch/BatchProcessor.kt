/*
 * Keeps local bundles in step with a batch query endpoint while the app is in the foreground.
 * start loads saved minimum versions and observes the app lifecycle: going to the foreground
 * starts timer polling, either at once or after the base bundle reports ready, and going to the
 * background cancels the timer. Each allowed tick runs fetchBatchBundles, which sends filtered
 * local metas in chunks and passes each result to batchHandleBundles. That applies cover-bundle
 * instructions and minimum versions, then downloads the recommended bundle, or on the first fetch
 * queues it in delayedBundles to be downloaded after a configured delay. firstLaunch,
 * delayedBundles, lastFetchTime and pollingTimer are shared between the timer thread and the IO
 * coroutines.
 */
package com.draberio.bundle.manager.core.batch

import android.os.SystemClock
import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.download.trigger.AppState
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.IBundleManagerReadyListener
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.SubPackagePreDownloadHelper
import com.draberio.bundle.manager.core.download.BundleDownloader
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.impl.LocalDevBundleLoader
import com.draberio.bundle.manager.env.lock.LockBundleSp
import com.draberio.bundle.manager.model.BatchBundleDetail
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.ApolloUtilsKt.getBatchDownloadDelay
import com.draberio.bundle.manager.util.ApolloUtilsKt.getUpdatePollingInterval
import com.draberio.bundle.manager.util.ApolloUtilsKt.getUpdatePollingMinInterval
import com.draberio.bundle.manager.util.ApolloUtilsKt.isBundlePollingEnabled
import com.draberio.bundle.manager.util.isCanBatchDownloadBundle
import com.draberio.bundle.manager.util.toDownloadModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal object BatchProcessor {

    const val TAG = "BatchProcessor"

    // 是否是第一次启动
    private var firstLaunch :Boolean = true

    // 列表批量下载， 首次的延迟下载队列
    private var delayedBundles = CopyOnWriteArrayList<BatchBundleDetail>()

    /**
     * Created lazily by schedulePolling and set back to null by stopPolling; a cancelled Timer
     * rejects new tasks with IllegalStateException.
     */
    private var pollingTimer: Timer? = null
    /**
     * Uptime in milliseconds of the last fetch the poller allowed. Starting at 0, the first tick
     * passes whenever uptime already exceeds the minimum interval.
     */
    private var lastFetchTime = 0L

    // 是否已注册基包就绪监听
    private val readyListenerAdded = AtomicBoolean(false)

    // 当前是否在前台
    @Volatile
    private var inForeground = false

    fun start() {
        MinVersionHelper.loadMinVersionsFromSp()
        AppState.addObserver(object : AppState.AppLifecycleObserver {
            override fun onForeground() {
                onBackToForeground()

            }

            override fun onBackground() {
                inForeground = false
                stopPolling()
            }

        }, true)
    }

    // 批量处理
    private suspend fun batchHandleBundles(bundleList: List<BatchBundleDetail>) {
        // Details are handled in list order, and each detail's cover-bundle operations run before
        // its download decision.
        bundleList.forEach { bundle ->
            val localBundleList = bundle.localBundleList
            if (localBundleList.isNullOrEmpty()) {
                LogUtils.logError("handleBundle, localBundleList 是空")
            } else {
                localBundleList.forEach {
                    // Only operation codes 1 and 2 are acted on; any other value leaves the entry
                    // untouched.
                    if (it.operation == 1) {
                        // cover bundle 新增
                        BundleCleaner.saveCoverBundleInfo(it.bundleName, it.bundleVersion)
                    } else if (it.operation == 2) {
                        // cover bundle 删除
                        val bundleName = it.bundleName
                        val bundleVersion = it.bundleVersion
                        // A bundle that the engine reports as running is not deleted; it is
                        // recorded through saveCoverBundleInfo, as for operation 1.
                        if (DRNBundleManager.engine.isBundleRunning(bundleName, bundleVersion)) {
                            BundleCleaner.saveCoverBundleInfo(bundleName, bundleVersion)
                        } else {
                            BundleCleaner.deleteBundle(bundleName, bundleVersion)
                        }
                    }
                }
            }

            // An empty fallback version leaves any saved minimum version for this bundle as it is.
            if (bundle.launchFallbackMinVersion.isNotEmpty()) {
                MinVersionHelper.saveMinVersionToSp(
                    bundle.bundleName,
                    bundle.launchFallbackMinVersion
                )
            }

            // During the first fetch, downloads are queued instead of started, and
            // fetchBatchBundles drains the queue after its delay.
            if (firstLaunch) {
                LogUtils.logInfoWithTag(TAG, "${bundle.bundleName} 启动第一次批量更新，添加到延迟集合")
                delayedBundles.add(bundle)
            } else {
               downloadBundle(bundle)
            }
        }
    }

    private suspend fun downloadBundle(bundle: BatchBundleDetail) {
        val recommend = bundle.recommendBundle
        if (recommend == null) {
            LogUtils.logError("handleBundle, recommend 是空")
            return
        }
        if (LocalBundleManager.hasBundle(recommend.bundleName, recommend.bundleVersion)) {
            LogUtils.logInfoWithTag(
                TAG,
                "本地已经有${recommend.bundleName}@${recommend.bundleVersion}, 不需要下载"
            )
            // Iterators of CopyOnWriteArrayList work on a snapshot, so removing here while the
            // delayed loop iterates throws no ConcurrentModificationException.
            if (delayedBundles.contains(bundle)) {
                delayedBundles.remove(bundle)
            }
            return
        }
        val context = DRNBundleManager.context
        // On this early return the bundle stays in delayedBundles until the drain loop clears the
        // list.
        if (!isCanBatchDownloadBundle(context)) {
            LogUtils.logErrorWithTag(TAG, "网络不可用，不需要下载")
            return
        }
        // The bundle is recorded locally only after the awaited download finishes. If await
        // throws, the dependencies and pre-download are skipped and the exception reaches the
        // launching coroutine's handler.
        BundleDownloadManager.download(context, recommend.toDownloadModel(DownloadSource.BatchUpdate)).await()
        LocalBundleManager.addLocalBundle(recommend.bundleName, recommend.bundleVersion)

        // Only dependencies that are not already local are fetched, each through a new
        // BundleDownloader.
        recommend.dependencies?.forEach { dependency ->
            if (!LocalBundleManager.hasBundle(dependency.bundleName, dependency.bundleVersion)) {
                BundleDownloader().execute(DownloadSource.BatchUpdate, dependency.bundleName, dependency.bundleVersion)
            }
        }
        SubPackagePreDownloadHelper.executePreDownload(
            recommend.bundleName, recommend.bundleVersion, DownloadSource.BatchUpdate.source
        )
    }

    /**
     * 获取所有本地 Meta 集合
     * 过滤掉冻结包和本地调试包，并按 name 去重
     * 将 metas 分批，调用 batch 接口
     */
    fun fetchBatchBundles() {
        // Runs detached on the IO dispatcher, so callers such as the timer task return at once and
        // overlapping fetches can run together.
        GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
            // Frozen bundles and bundles served by the local dev loader are excluded; distinctBy
            // keeps the first meta for each name.
            val metas = LocalBundleManager.getLocalBundles()
                .filter { !LockBundleSp.isBundleFrozen(it.name) } // 冻结包不参与请求
                .filter { !LocalDevBundleLoader.hasBundle(it.name) }
                .distinctBy { it.name }

            // Chunks are requested one after another. For example, 45 metas with a batch size of
            // 20 give requests of 20, 20 and 5.
            metas.chunked(DRNBundleManager.globalConfigHandler.getBatchQueryNum()).forEach { batch ->
                val response = BundleRepo().requestBatchBundle(batch)
                LogUtils.logError("batch 接口response = $response")
                // A null or failed response ends the whole coroutine: later chunks are not sent
                // and firstLaunch stays true, so the next fetch queues again.
                if (response == null || response.errno != 0) return@launch
                response.data?.bundleList?.let { batchHandleBundles(it) }
            }
            // firstLaunch turns false only after every chunk succeeded; the drain runs in a child
            // coroutine so it waits out the delay separately.
            if (firstLaunch) {
                LogUtils.logInfoWithTag(TAG, "首次启动批量更新，延迟加载2")
                firstLaunch = false
                launch(Dispatchers.IO) {
                    val delay = getBatchDownloadDelay()
                    LogUtils.logInfoWithTag(TAG, "延迟时间是$delay ms")
                    kotlinx.coroutines.delay(delay)
                    LogUtils.logInfoWithTag(TAG, "开始真正下载首次批量bundle3")
                    // Queued bundles download one at a time, and the list is cleared only after
                    // all of them have been tried.
                    delayedBundles.forEach { downloadBundle(it) }
                    delayedBundles.clear()
                    LogUtils.logInfoWithTag(TAG, "firstBatchDownloadBundles.size = ${delayedBundles.size}")
                }
            }
        }
    }

    /**
     * 开始轮询批量接口
     */
    fun startPollingBatchFetch() {
        LogUtils.logError("BundleManager的批量接口开始请求。。")
        schedulePolling {
            if (isBundlePollingEnabled()) {
                val minInterval = getUpdatePollingMinInterval()
                // For example, with a minimum interval of 60000, a last fetch at 100000 and a tick
                // at 130000, the gap of 30000 is too small and the tick is skipped.
                if (SystemClock.uptimeMillis() - lastFetchTime < minInterval) {
                    LogUtils.logError("batch 本次请求间隔小于最小间隔时间， return")
                    return@schedulePolling
                }
                lastFetchTime = SystemClock.uptimeMillis()
                fetchBatchBundles()
            } else {
                LogUtils.logError("BundleManager的批量轮询关闭。。")
            }
        }
    }


    /**
     * Each call adds a further task to the same timer with no initial delay and a fixed delay of
     * the configured interval, so calling it twice without stopPolling leaves two repeating tasks.
     */
    private fun schedulePolling(function: () -> Unit) {
        val interval = getUpdatePollingInterval()

        if (pollingTimer == null) {
            pollingTimer = Timer()
        }
        try {
            pollingTimer?.schedule(object : TimerTask() {
                override fun run() {
                    LogUtils.logInfo("batch bundle start polling..")
                    function.invoke()
                }
            }, 0, interval)
        } catch (e: IllegalStateException) {
            // The existing timer was cancelled, so it is replaced by a new Timer and scheduling is
            // tried once more.
            LogUtils.logError("batch timer已取消，重新创建: ${e.message}")
            // 重新创建 Timer
            pollingTimer = Timer().apply {
                try {
                    schedule(object : TimerTask() {
                        override fun run() {
                            LogUtils.logInfo("batch bundle start polling..")
                            function.invoke()
                        }
                    }, 0L, interval.toLong())
                } catch (e: Exception) {
                    LogUtils.logError("batch timer重试失败: ${e.message}")
                }
            }
        }
    }

    /**
     * Cancelling discards every task on the timer; the next schedulePolling call creates a fresh
     * one.
     */
    fun stopPolling() {
        if (pollingTimer != null) {
            LogUtils.logInfo("batch bundle stop polling..")
            pollingTimer?.cancel()
            pollingTimer = null
        }
    }

    /**
     * The compareAndSet ensures the ready listener is registered at most once for the life of this
     * object.
     */
    fun onBackToForeground() {
        inForeground = true
        if (DRNBundleManager.baseBundleReady.get()) {
            // 基包已经准备好，直接开始轮询
            startPollingBatchFetch()
        } else if (readyListenerAdded.compareAndSet(false, true)) {
            // 基包未准备好，添加监听器等待
            DRNBundleManager.addBundleManagerReadyListener(object : IBundleManagerReadyListener {
                override fun onBundleManagerReady() {
                    LogUtils.logInfoWithTag(TAG, "BundleManager已准备好，批量接口开始")
                    // The app may have gone to the background before the base bundle became ready,
                    // so polling starts only if it is still in the foreground.
                    if (inForeground) {
                        startPollingBatchFetch()
                    }
                }
            })
        }
    }

}
