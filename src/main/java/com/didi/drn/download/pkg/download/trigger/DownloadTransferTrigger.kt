/*
 * Drains staged downloads only while the app is in the foreground and the weak-network detector
 * reports a NORMAL network. start registers a process lifecycle observer and a network-change
 * listener. Each network change, and each new staging, calls onNetworkChanged, which checks both
 * conditions. The drain runs on a background coroutine and downloads staged models one after
 * another. Only tasks that succeeded, or whose bundle already exists locally, are unstaged, so
 * failed tasks stay staged for the next trigger.
 */
package com.didi.drn.download.pkg.download.trigger

import androidx.lifecycle.ProcessLifecycleOwner
import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.didiglobal.teemo.Type
import com.didiglobal.teemo.WeakNet
import com.didiglobal.teemo.WeakNetChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 下载中转站，负责在合适的时机触发下载
class DownloadTransferTrigger {

    private val tag = "DownloadTransferTrigger"

    /**
     * Each call adds another lifecycle observer and another network listener, so repeated calls
     * multiply the triggers.
     */
    fun start() {
        // 应用生命周期监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(BundleDownloadLifecycleObserver())
        // 网络变化监听
        registerWeakNetListener()
    }

    fun onNetworkChanged() {
        val type = WeakNet.result().type
        LogUtils.logInfoWithTag(tag, "当前网络环境: $type")
        // The foreground flag comes from AppState; any network type other than NORMAL leaves the
        // staged entries untouched.
        if (AppState.isForeground() && type == Type.NORMAL) {
            startTransferDownloads()
        } else{
            LogUtils.logInfoWithTag(tag, "当前网络环境,暂存包不满足下载条件")
        }
    }

    private fun registerWeakNetListener() {
        WeakNet.addWeakNetChangeListener(object : WeakNetChangeListener {
            override fun onWeakNetChange(type: Type) {
                LogUtils.logInfoWithTag(tag, "onWeakNetChange: $type")
                onNetworkChanged()
            }
        })
    }

    private fun startTransferDownloads() {
        if (DownloadStagingManager.stagedDownloads.isEmpty()) {
            LogUtils.logInfoWithTag(tag, "没有需要下载的中转站bundle")
            return
        }
        LogUtils.logInfoWithTag(tag, "开始下载中转站的bundle")
        GlobalScope.launch(Dispatchers.Default + getExceptionHandler()) {
            // Finished ids are collected here and unstaged only after the whole pass over the map
            // completes.
            val transferDownloadSuccessTaskIds = LinkedHashSet<String>()
            DownloadStagingManager.stagedDownloads.forEach { (taskId, download) ->
                // 下载exist检测
                val existLocalBundle = BundleDownloadManager.ibdParamProvider.hasLocalBundle(
                    download.bundleName, download.bundleVersion, 0
                )
                if (existLocalBundle) {
                    LogUtils.logInfoWithTag(tag, "本地已存在该bundle，taskId = $taskId")
                    transferDownloadSuccessTaskIds.add(taskId)
                    return@forEach
                }
                val result = if (download.isSubPackage) {
                    // await suspends this coroutine until the download returns, so staged bundles
                    // are fetched one at a time.
                    BundleDownloadManager.downloadSub(BundleDownloadManager.context, download).await()
                } else {
                    BundleDownloadManager.download(BundleDownloadManager.context, download).await()
                }
                if (result.code == BundleDownloadState.Success.code) {
                    LogUtils.logInfoWithTag(tag, "下载中转站bundle成功，taskId = $taskId")
                    transferDownloadSuccessTaskIds.add(taskId)
                } else {
                    LogUtils.logInfoWithTag(tag, "下载中转站bundle失败，taskId = $taskId, result = $result")
                }
            }
            // 下载成功的从中转站移除
            transferDownloadSuccessTaskIds.forEach { taskId ->
                DownloadStagingManager.unstage(taskId)
            }
        }
    }
}
