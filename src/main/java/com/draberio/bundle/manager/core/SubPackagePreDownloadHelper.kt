package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.model.SubPackage
import com.didi.drn.download.pkg.utils.SubPackagePathUtil
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.impl.SubPackageSource
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.InterfaceVersionUtils
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SubPackageUrlBuilder
import com.draberio.bundle.manager.util.isNonEmptyDirectory
import com.draberio.bundle.manager.util.ApolloUtilsKt.isSubPackagePreDownloadEnabled
import com.draberio.bundle.manager.util.ApolloUtilsKt.isSubPackageUrlCombiningEnabled
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 分包预下载辅助类
 */
object SubPackagePreDownloadHelper {

    const val TAG = "SubPkgPreDownload"

    /**
     * 供外部调用的预下载入口
     */
    fun tryPreDownload(bundleName: String, bundleVersion: String, source: String = "") {
        if (!isSubPackagePreDownloadEnabled()) {
            return
        }
        // Fire-and-forget: the caller returns at once, and the handler catches anything thrown in
        // the coroutine so it does not propagate out of the launch.
        GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
            executePreDownload(bundleName, bundleVersion, source)
        }
    }

    suspend fun executePreDownload(bundleName: String, bundleVersion: String, source: String = "") {
        // Checked again because this suspend entry point is public and can be called without going
        // through tryPreDownload.
        if (!isSubPackagePreDownloadEnabled()) {
            return
        }
        val bundleMetaInfo = MetaParser.readBundleMeta(bundleName, bundleVersion)
        if (bundleMetaInfo == null) {
            LogUtils.logErrorWithTag(TAG, "meta为空，无法预下载分包, $bundleName@$bundleVersion")
            return
        }

        // Only subpackages flagged for pre-download are considered. If none are flagged, nothing
        // is fetched.
        val preDownloadList = bundleMetaInfo.subPackages.filter { it.preDownload }
        if (preDownloadList.isEmpty()) {
            LogUtils.logInfoWithTag(TAG, "$bundleName@$bundleVersion 没有需要预下载的分包")
            return
        }

        // Decided once per bundle meta and passed down, so the existence check and the download
        // agree on reuse.
        val reuseEnabled = InterfaceVersionUtils.INSTANCE.isSubPackageReuseEnabled(bundleMetaInfo)
        val baseDirPath = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)

        // 过滤已存在的分包
        val needDownload = preDownloadList.filter { subMeta ->
            val packageHash = subMeta.packageHash
            // This path choice must use the same condition as the URL choice and the
            // subPackageReuse flag in the models. With a hash, the path is keyed by hash rather
            // than bundle version. Without one, it falls back to the version-scoped path even when
            // reuse is on.
            val subPath = if (reuseEnabled && !packageHash.isNullOrEmpty()) {
                SubPackagePathUtil.buildSubPackagePath(baseDirPath, bundleName, subMeta.name, packageHash)
            } else {
                SubPackagePathUtil.buildBundleSubPackagePath(baseDirPath, bundleName, bundleVersion, subMeta.name)
            }
            // An empty directory counts as absent, so an empty leftover folder is downloaded
            // again.
            !File(subPath).isNonEmptyDirectory()
        }

        if (needDownload.isEmpty()) {
            LogUtils.logInfoWithTag(TAG, "$bundleName@$bundleVersion 所有预下载分包本地已有")
            return
        }

        LogUtils.logInfoWithTag(
            TAG,
            "[$source] $bundleName@$bundleVersion reuse=$reuseEnabled 需要预下载${needDownload.size}个分包: ${needDownload.map { it.name }}"
        )

        val buildVersion = bundleMetaInfo.buildMeta.buildVersion
        // Downloads run one after another, each awaited before the next starts. Any exception is
        // caught inside downloadSingleSubPackage, so one failed subpackage does not stop the rest.
        for (subMeta in needDownload) {
            downloadSingleSubPackage(bundleName, bundleVersion, buildVersion, subMeta, reuseEnabled)
        }
    }

    private suspend fun downloadSingleSubPackage(
        bundleName: String,
        bundleVersion: String,
        buildVersion: Long,
        subMeta: DRNSubPackageMeta,
        reuseEnabled: Boolean
    ) {
        try {
            val model = buildDownloadModel(bundleName, bundleVersion, buildVersion, subMeta, reuseEnabled)
            if (model == null) {
                LogUtils.logErrorWithTag(TAG, "构建下载模型失败, $bundleName@${subMeta.name}")
                return
            }

            val result = BundleDownloadManager.downloadSub(DRNBundleManager.context, model).await()
            // Only the Success code counts as done. Anything else is logged and not retried here.
            if (result.code == BundleDownloadState.Success.code) {
                LogUtils.logInfoWithTag(TAG, "分包预下载成功: $bundleName@$bundleVersion@${subMeta.name}")
            } else {
                LogUtils.logErrorWithTag(TAG, "分包预下载失败: $bundleName@${subMeta.name}, code=${result.code}, msg=${result.message}")
            }
        } catch (e: Exception) {
            LogUtils.logErrorWithTag(TAG, "分包预下载异常: $bundleName@${subMeta.name}, e=${e.message}")
        }
    }

    /**
     * 构建下载模型
     * 优先使用拼接地址，不支持时降级到接口请求
     */
    private suspend fun buildDownloadModel(
        bundleName: String,
        bundleVersion: String,
        buildVersion: Long,
        subMeta: DRNSubPackageMeta,
        reuseEnabled: Boolean
    ): DownloadModel? {
        val baseDownloadUrl = DRNBundleManager.globalConfigHandler.getSubPackageRuleUrl()
        // Combined URLs need both a non-empty base URL and the switch; otherwise each subpackage
        // costs one API request.
        if (baseDownloadUrl.isNotEmpty() && isSubPackageUrlCombiningEnabled()) {
            return buildDownloadModelByCombineUrl(
                bundleName, bundleVersion, buildVersion, subMeta, reuseEnabled, baseDownloadUrl
            )
        }
        return buildDownloadModelByApi(bundleName, bundleVersion, buildVersion, subMeta, reuseEnabled)
    }

    private fun buildDownloadModelByCombineUrl(
        bundleName: String,
        bundleVersion: String,
        buildVersion: Long,
        subMeta: DRNSubPackageMeta,
        reuseEnabled: Boolean,
        baseDownloadUrl: String
    ): DownloadModel {
        val packageHash = subMeta.packageHash
        val subPackageUrl = if (reuseEnabled && !packageHash.isNullOrEmpty()) {
            SubPackageUrlBuilder.buildSubPackageUrlV3(baseDownloadUrl, bundleName, subMeta.name, packageHash, "android")
        } else {
            SubPackageUrlBuilder.buildSubPackageUrlV2(baseDownloadUrl, bundleName, bundleVersion, buildVersion, subMeta.name, "android")
        }
        LogUtils.logInfoWithTag(TAG, "拼接分包URL: reuse=$reuseEnabled, packageHash=$packageHash, url=$subPackageUrl")

        return DownloadModel().also { model ->
            model.bundleName = bundleName
            model.bundleVersion = bundleVersion
            model.buildVersion = buildVersion
            model.downloadUrl = subPackageUrl
            model.downloadSource = DownloadSource.PreDownload.source
            model.subPackage = SubPackage().also {
                it.name = subMeta.name
                it.path = subMeta.path
                it.md5 = subMeta.md5
                it.urlSource = SubPackageSource.Combine.source
                // A null or empty hash turns reuse off for this subpackage even when the bundle
                // enables it, matching the URL built above.
                it.subPackageReuse = reuseEnabled && !subMeta.packageHash.isNullOrEmpty()
                it.packageHash = subMeta.packageHash ?: ""
            }
        }
    }

    private suspend fun buildDownloadModelByApi(
        bundleName: String,
        bundleVersion: String,
        buildVersion: Long,
        subMeta: DRNSubPackageMeta,
        reuseEnabled: Boolean
    ): DownloadModel? {
        val repo = BundleRepo()
        val param = DRNSubPackageParam(bundleName, bundleVersion, buildVersion, subMeta.name)
        val resp = repo.fetchSubPackage(param)
        // A null response makes resp?.errno null, which is not 0, so a missing response is treated
        // as a failure as well.
        if (resp?.errno != 0) {
            LogUtils.logErrorWithTag(TAG, "请求分包接口失败: $bundleName@${subMeta.name}, errno=${resp?.errno}, errmsg=${resp?.errmsg}")
            return null
        }
        val subPackageInfoList = resp?.data?.subPackageList
        if (subPackageInfoList.isNullOrEmpty()) {
            LogUtils.logErrorWithTag(TAG, "分包接口返回数据为空: $bundleName@${subMeta.name}")
            return null
        }
        // Matched by name; if several entries share the name, the first one wins.
        val subPackageInfo = subPackageInfoList.find { it.packageName == subMeta.name }
        if (subPackageInfo == null) {
            LogUtils.logErrorWithTag(TAG, "分包接口未返回目标分包信息: $bundleName@${subMeta.name}")
            return null
        }

        return DownloadModel().also { model ->
            model.bundleName = bundleName
            model.bundleVersion = bundleVersion
            model.buildVersion = buildVersion
            model.downloadUrl = subPackageInfo.downloadURL
            // Only the API path sets the model-level md5, taken from the response. The subpackage
            // md5 below still comes from local meta.
            model.md5 = subPackageInfo.md5
            model.downloadSource = DownloadSource.PreDownload.source
            model.subPackage = SubPackage().also {
                it.name = subMeta.name
                it.path = subMeta.path
                it.md5 = subMeta.md5
                it.urlSource = SubPackageSource.Api.source
                it.subPackageReuse = reuseEnabled && !subMeta.packageHash.isNullOrEmpty()
                it.packageHash = subMeta.packageHash ?: ""
            }
        }
    }
}
