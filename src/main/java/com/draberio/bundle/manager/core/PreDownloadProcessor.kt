/*
 * Pre-downloads bundles in the background once the app is in the foreground, within network and
 * size limits from remote config. start defers execute until the app is in the foreground. execute
 * waits for config via LaunchApollo, checks the network, then posts preDownload after a configured
 * delay. preDownload starts an IO coroutine that pages through the server list, downloading
 * missing bundles one at a time. It rechecks the total bundle folder size after each download, so
 * paging stops once the size limit is reached.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.download.trigger.AppState
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.apollo.LaunchApollo
import com.draberio.bundle.manager.core.download.BundleDownloader
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.UiThreadHandler
import com.draberio.bundle.manager.util.ApolloUtilsKt.getLocalBundleSizeThreshold
import com.draberio.bundle.manager.util.ApolloUtilsKt.getPreDownloadThreshold
import com.draberio.bundle.manager.util.ApolloUtilsKt.isMobilePreDownloadEnabled
import com.draberio.bundle.manager.util.isCanPreDownloadBundle
import com.draberio.bundle.manager.util.isWifiConnected
import com.draberio.bundle.manager.util.getAllDRNBundleFolderSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PreDownloadProcessor {
    const val logTag = "PreDownloadProcessor"
    /**
     * 1024 × 1024 bytes, so sizes come out in megabytes; for example, 52428800 bytes gives 50.0.
     */
    const val bytesPerMegabyte = 1048576.0

    private fun execute() {
        LogUtils.logInfo("pre download prepare execute..")
        LaunchApollo.waitForApollo {
            // Skips only when Wi-Fi is off and mobile pre-download is also disabled.
            if (!DRNBundleManager.context.isWifiConnected() && !isMobilePreDownloadEnabled()) {
                LogUtils.logErrorWithTag(logTag, "没有wifi连接，不需要提前下载")
                return@waitForApollo
            }

            // The delay passed to postDelayed is in milliseconds.
            UiThreadHandler.postDelayed(Runnable {
                LogUtils.logInfo("start execute pre download")
                preDownload()
            }, getPreDownloadThreshold())

        }
    }

    /**
     * The result is in megabytes and is compared against getLocalBundleSizeThreshold, so that
     * threshold is treated as megabytes.
     */
    suspend fun getAllSize(): Double {
        val allSize = getAllDRNBundleFolderSize(DRNBundleManager.context)
        val roundNum = allSize / bytesPerMegabyte
        LogUtils.logInfo("getAllSize, allSize = $allSize, roundNum = $roundNum MB")
        return roundNum
    }

    private fun preDownload() {
        // GlobalScope is not bound to any lifecycle, so paging keeps running until it finishes or
        // hits a stop check. Uncaught failures go to getExceptionHandler.
        GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
            LogUtils.logInfo("start execute pre download.")
            startPreDownloadPage(1)
        }
    }

    fun start() {
        if (AppState.isForeground()) {
            execute()
        } else {
            LogUtils.logInfoWithTag(logTag, "app 还没在前台，需要等待")
            // The observer removes itself on the first foreground event, so execute runs once for
            // this start call.
            AppState.addObserver(object: AppState.AppLifecycleObserver{
                override fun onForeground() {
                    AppState.removeObserver(this)
                    execute()
                }

                override fun onBackground() {}
            })
        }
    }

    private suspend fun startPreDownloadPage(page: Int) {
        // Checked again on every page, so losing the network between pages stops paging.
        if (!isCanPreDownloadBundle(DRNBundleManager.context)) {
            LogUtils.logErrorWithTag(logTag, "网络不可用，不需要下载")
            return
        }

        val apolloLocalBundleSizeThreshold = getLocalBundleSizeThreshold()
        // A threshold of zero disables pre-download entirely.
        if (apolloLocalBundleSizeThreshold == 0L) {
            LogUtils.logError("stop preDownload, apolloLocalSizeThreshold == 0M")
            return
        }
        val allSize = getAllSize()
        // The limit is inclusive: with a threshold of 100 and a current size of 100.0, nothing is
        // downloaded.
        if (allSize >= apolloLocalBundleSizeThreshold) {
            LogUtils.logError("startPreDownloadPage, cur all bundle size大于阈值")
            return
        }

        LogUtils.logInfo("startPreDownloadPage, 开始请求第${page} 页")
        val drnResponse = BundleRepo().fetchPreDownload(page)
        val response = drnResponse?.run {
            data
        }
        LogUtils.logError("requestPreDownload, response = $drnResponse")
        // A null response, a non-zero errno or missing data ends paging without an error.
        if (drnResponse == null || drnResponse.errno != 0 || drnResponse.data == null) {
            return
        }

        val configList = drnResponse.data?.configList
        if (configList.isNullOrEmpty()) {
            return
        }

        // Only bundles that LocalBundleManager does not already hold are downloaded.
        val needPreDownloadList = configList.filter {
            !LocalBundleManager.hasBundle(it)
        }
        LogUtils.logInfo("needPreDownloadList = $needPreDownloadList")
        if (needPreDownloadList.isEmpty()) {
            LogUtils.logInfo("needPreDownloadList is empty!!  don`t pre download.")
        } else {
            // await makes the downloads run one after another, so the size check below sees each
            // finished bundle.
            needPreDownloadList.forEach { bundleConfig ->
                BundleDownloader().execute(DownloadSource.PreDownload, bundleName = bundleConfig).await()
                val allSize2 = getAllSize()
                // Returns from the whole function, not just this loop, so later bundles and later
                // pages are skipped.
                if (allSize2 >= apolloLocalBundleSizeThreshold) {
                    LogUtils.logError("getAllBundleSize, allSize2已经超过阈值，return")
                    return@startPreDownloadPage
                }
            }
        }

        if (response != null && response.hasMore) {
            // Recursion continues from the server's currentPage, not the local page argument, and
            // each call repeats the network and size checks.
            startPreDownloadPage(response.currentPage + 1)
        } else {
            LogUtils.logError("PreDownload, 已经到最后一页")
        }
    }
}
