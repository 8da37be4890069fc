/*
 * Unpacks the zip bundles shipped under the assets folder DRNBundles into local storage once per
 * app version, and records its progress in PresetBundleStore. runPresetFlow lists the zip names,
 * parses each one into an AssetBundleModel and keeps only the bundles that still need unpacking.
 * unzipAssetToFilesDir starts one BundleDownloadManager task per zip, waits for all of them and
 * writes the success marks back to the store. After that, LocalBundleManager reloads its bundles.
 */
package com.draberio.bundle.manager.core.preset

import android.content.Context
import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.AssetBundleModel
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.util.LogUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.regex.Pattern

/**
 * 负责执行预置流程的具体逻辑
 */
class PresetBundleProcessor {

    private val tag = PresetBundleProcessor::class.java.simpleName

    private val presetBundleStore by lazy {
        PresetBundleStore()
    }

    /**
     * 将assets目录下的zip包得到具体的bundleName和bundleVersion，相当于List<zipName>转换为 List<AssetBundleModel>
     */
    private fun toBundleModels(lst: List<String>): List<AssetBundleModel> {
        val zipNames = ArrayList<AssetBundleModel>()
        val p = Pattern.compile("(.*)@(.*).zip")
        for (zipName in lst) {
            val matcher = p.matcher(zipName)
            if (matcher.find()) {
                val bundleName = matcher.group(1)
                val bundleVersion = matcher.group(2)
                // Both parts must be non-empty, so "@1.0.zip" yields an empty name and is dropped.
                if (bundleName != null && bundleName.isNotEmpty() && bundleVersion != null && bundleVersion.isNotEmpty()) {
                    val assetModel = AssetBundleModel().apply {
                        this.bundleName = bundleName
                        this.bundleVersion = bundleVersion
                        this.zipName = zipName
                    }
                    zipNames.add(assetModel)
                }
            }
        }
        return zipNames
    }

    private fun listAssetZipNames(context: Context): MutableList<String> {
        val assetManager = context.assets
        val zipNames = mutableListOf<String>()
        // An IOException is printed and gives an empty list, so nothing is unpacked and
        // runPresetFlow then saves the app version.
        try {
            val list = assetManager.list("DRNBundles/")
            if (null != list) {
                zipNames.addAll(list.toList())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return zipNames
    }

    suspend fun runPresetFlow() {
        withContext(
            Dispatchers.IO + getExceptionHandler()
        ) {
            // A stored app version equal to the current one means an earlier run finished
            // completely, so the assets are not read.
            if (presetBundleStore.isPresetForCurrentAppVersion()) {
                LogUtils.logInfoWithTag(tag, "该AppVersion已经执行过预置流程了")
                return@withContext
            }
            // 取出assets目录DRNBundles下所有的zip包名称
            val zipNames = listAssetZipNames(DRNBundleManager.context)
            val assetZipModels = toBundleModels(zipNames)
            val localBundles = LocalBundleManager.getLocalBundles()
            // 本地已有bundle时，只预置当前AppVersion下还没有预置过的包
            val unloadZips = mutableListOf<AssetBundleModel>()
            // When no local bundles exist, the per-bundle marks are ignored and every asset zip is
            // unpacked again.
            if (localBundles.isNotEmpty()) {
                assetZipModels.forEach {
                    if (!presetBundleStore.isAlreadyPresetBundle(it.bundleName)) {
                        unloadZips.add(it)
                    } else {
                        LogUtils.logInfoWithTag(
                            tag, "${it.bundleName}@${it.bundleVersion}, 已经执行过预置流程了"
                        )
                    }
                }
            } else {
                // assets的预置包全都需要被解压
                unloadZips.addAll(assetZipModels)
            }
            // This is reached when every bundle is already marked for this version, or when no zip
            // name matched. Saving the app version makes later runs exit at the first check.
            if (unloadZips.isEmpty()) {
                LogUtils.logInfo("预置包已经全部解压过了")
                presetBundleStore.savePresetAppVersion()
                return@withContext
            }
            val unzipSuccess = unzipAssetToFilesDir(DRNBundleManager.context, unloadZips)
            LogUtils.logInfoWithTag(tag, "预置包， unzipSuccess = $unzipSuccess")
            // This runs whether or not every unzip succeeded, so bundles that were partly unpacked
            // are picked up as well.
            LocalBundleManager.reloadLocalBundles()
        }
    }

    /**
     * 对assets里面的常规bundleZip级别进行预置的操作
     */
    private suspend fun unzipAssetToFilesDir(
        context: Context, unloadZips: MutableList<AssetBundleModel>
    ): Boolean = withContext(
        Dispatchers.IO + getExceptionHandler()
    ) {
        // All tasks are started before any is awaited, so the zips are handled concurrently, and
        // awaitAll returns the results in unloadZips order.
        val unZipTaskList = mutableListOf<Deferred<BundleDownloadResult>>()
        for (unloadZip in unloadZips) {
            val bundleModel = AssetBundleModel().apply {
                bundleName = unloadZip.bundleName
                bundleVersion = unloadZip.bundleVersion
                zipName = unloadZip.zipName
            }
            val unzipTask = BundleDownloadManager.handleAssetBundle(context, bundleModel)
            unZipTaskList.add(unzipTask)
        }
        val results = unZipTaskList.awaitAll()
        val isAllUnzipSuccess = results.all { it.code == BundleDownloadState.Success.code }
        LogUtils.logInfoWithTag(tag, "preset bundle unzip, isAllUnzipSuccess = $isAllUnzipSuccess")
        // Only full success saves the app version. After a partial failure the next run passes the
        // first check and retries the bundles that lack a mark, or all bundles if no local bundles
        // are found.
        if (isAllUnzipSuccess) {
            // 需要标记下
            unloadZips.forEach {
                presetBundleStore.savePresetBundle(it.bundleName)
            }
            presetBundleStore.savePresetAppVersion()
        } else {
            // 有部分加载成功， 记录下成功的
            results.filter { it.code == BundleDownloadState.Success.code }.forEach {
                // The name comes from the result's own download model, and a missing model gives
                // an empty name, which savePresetBundle rejects.
                val bundleName = it.downloadModel?.bundleName ?: ""
                presetBundleStore.savePresetBundle(bundleName)
            }
        }
        isAllUnzipSuccess
    }

}
