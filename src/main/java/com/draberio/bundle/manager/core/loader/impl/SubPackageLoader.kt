/*
 * Resolves one sub-package of a main bundle and reports the outcome through a weakly held
 * callback. loadBundle checks that the main bundle exists locally for the requested build, returns
 * a local copy of the sub-package if there is one, and otherwise finds the sub-package entry in
 * the main bundle's meta. It then either builds a download URL from a global rule URL or asks an
 * API for the sub-package, and both paths finish in downloadSubPackage. Trace events are emitted
 * on the caller's trace context throughout, and failure branches emit a FAIL event through
 * traceFail and dispatch an error code.
 */
package com.draberio.bundle.manager.core.loader.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.loader.IBundleLoader
import com.draberio.bundle.manager.core.loader.model.BundleLoadParams
import com.draberio.bundle.manager.core.loader.model.SubPackageParams
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.SubPackageInfo
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SubPackageUrlBuilder
import com.draberio.bundle.manager.util.dispatchResult
import com.draberio.bundle.manager.util.ApolloUtilsKt.isSubPackageUrlCombiningEnabled
import com.draberio.bundle.manager.util.toDownloadModel
import com.draberio.bundle.manager.util.toSubPackageParam
import java.lang.ref.WeakReference

/**
 * Holds no state besides the log tag, so one instance can serve any number of loads; all inputs
 * arrive through SubPackageParams.
 */
class SubPackageLoader : IBundleLoader {

    private val logTag = "SubPackageLoader"

    /**
     * Suspends until the sub-package is found locally, rejected, or downloaded, and delivers the
     * result through the callback rather than a return value.
     */
    override suspend fun loadBundle(params: BundleLoadParams) {
        // Any other BundleLoadParams subtype is rejected before tracing starts, and the smart cast
        // lets the fields below be read.
        if (params !is SubPackageParams) throw IllegalArgumentException("Invalid params type for SubPackageParams")
        LogUtils.logInfoWithTag("subPackageLoader", "start load sub package")
        val bundleName = params.bundleName
        val bundleVersion = params.bundleVersion
        val subPackageName = params.subPackageName
        // Held weakly: if the caller's callback has been collected, get() yields null and results
        // are dropped without error.
        val weakCallback = params.weakCallback
        val buildVersion = params.buildVersion
        val traceContext = params.traceContext
        val localBundleManager = LocalBundleManager

        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_GET", "START"))

        // 1.检查主包数据
        val isNotMainBundle =
            !localBundleManager.hasBundleWithBuild(bundleName, bundleVersion, buildVersion)
        // Step 3 reads the sub-package list from the meta of this exact main build, so a missing
        // main build ends the load here with LocalNoBundle.
        if (isNotMainBundle) {
            // 本地没有指定版本的主包
            LogUtils.logErrorWithTag(
                "subPackageLoader",
                "local has no main bundle，$bundleName@$bundleVersion@$buildVersion"
            )
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_CACHE_MISS", "POINT", "", mapOf("miss_reason" to "main_build_missing")))
            traceFail(traceContext, "BUNDLE_GET_${GetBundleStatus.LocalNoBundle.code}")
            weakCallback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.LocalNoBundle.code
                errorTitle = GetBundleStatus.LocalNoBundle.errorTitle
                message = "本地没有当前build的主包"
            }
            return
        }

        // 2.检查本地是否有子包
        val hasSubPackage =
            localBundleManager.hasLocalSubBundle(bundleName, bundleVersion, subPackageName)
        // The local lookup uses bundle name, bundle version and sub-package name only; the build
        // version is not part of it.
        if (hasSubPackage) {
            LogUtils.logInfoWithTag(
                "subPackageLoader",
                "local has sub package, $bundleName@$bundleVersion, sub=$subPackageName"
            )
            // Cache hits are traced with isLocal = 1; download events later use isLocal = 0.
            BundleTrace.emit(traceContext.copy(isLocal = 1), BundleTraceEvent("DRN_BUNDLE_CACHE_HIT", "POINT"))
            BundleTrace.emit(traceContext.copy(isLocal = 1), BundleTraceEvent("DRN_BUNDLE_GET", "END"))
            weakCallback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.Success.code
                message = "获取本地子包成功"
                // Meta is read with local = true here, while the download path reads it with local
                // = false.
                data =
                    MetaParser.getSubPackageMeta(
                        bundleName,
                        bundleVersion,
                        subPackageName,
                        local = true
                    )
            }

            return
        }
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_CACHE_MISS", "POINT", "", mapOf("miss_reason" to "subpackage_missing")))

        // 3.查询主包基础meta，查找子包信息
        // 3.1 查找主包meta信息
        val mainBundleMeta = localBundleManager.findBundleMeta(bundleName, bundleVersion, buildVersion)
        LogUtils.logInfoWithTag("loadSubPackage", "mainBundle = $mainBundleMeta")

        // 3.2 查找子包meta信息
        val subPackageMeta = mainBundleMeta?.subPackages?.firstOrNull {
            it.name == params.subPackageName
        }
        if (subPackageMeta == null) {
            LogUtils.logErrorWithTag("loadSubPackage", "meta.json没有子包信息.")
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "FAIL", "BUNDLE_QUERY_SUB_META_NOT_FOUND"))
            traceFail(traceContext, "BUNDLE_GET_${GetBundleStatus.MainBundleHasNotSubPackageInfo.code}")
            params.weakCallback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.MainBundleHasNotSubPackageInfo.code
                errorTitle = GetBundleStatus.MainBundleHasNotSubPackageInfo.errorTitle
                message = "主包meta.json没有子包信息，${params.subPackageName}"
            }
            return
        }

        // 4.1 命中拼接子包逻辑, 直接走拼接url下载
        val isCombiningGreyHit = (
            DRNBundleManager.globalConfigHandler.getSubPackageRuleUrl()
                .isNotEmpty() && isSubPackageUrlCombiningEnabled()
        )
        // Both conditions are needed: with an empty rule URL, the API path is taken whatever the
        // switch says, because buildDownloadUrl uses that URL as its host.
        if (isCombiningGreyHit) {
            LogUtils.logInfoWithTag(logTag, "走拼接子包url逻辑")
            // The query is marked SKIP because this path asks no server for the URL.
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "SKIP", "", mapOf("strategy" to "combine")))
            loadByCombinedUrl(params, subPackageMeta, traceContext)
            return
        }

        // 4.2 命中常规分包接口逻辑
        else {
            LogUtils.logInfoWithTag(logTag, "走api获取子包url逻辑")
            querySubPackage(params, subPackageMeta, traceContext)
        }
    }

    /**
     * 当全局配置命中拼接子包逻辑时，直接走拼接url下载
     */
    private suspend fun loadByCombinedUrl(
        params: SubPackageParams,
        subPackageMeta: DRNSubPackageMeta,
        traceContext: BundleTraceContext
    ) {
        // All fields come from the request itself, not from a server response, unlike the API
        // path, which fills them from the query result.
        val subPackageItem = SubPackageInfo().apply {
            bundleName = params.bundleName
            bundleVersion = params.bundleVersion
            buildVersion = params.buildVersion
            packageName = params.subPackageName
            downloadURL = buildDownloadUrl(params, subPackageMeta)
        }
        downloadSubPackage(
            subPackageItem,
            subPackageMeta,
            SubPackageSource.Combine,
            traceContext,
            params.weakCallback
        )
    }

    /**
     * Shared end of both paths: it downloads the sub-package, then dispatches either fresh meta or
     * the download's own error to the callback.
     */
    private suspend fun downloadSubPackage(
        subPackageItem: SubPackageInfo,
        subPackageMeta: DRNSubPackageMeta,
        subPackageSource: SubPackageSource,
        traceContext: BundleTraceContext,
        callback: WeakReference<((DRNBundleResult<DRNSubPackageMeta>) -> Unit)>
    ) {
        LogUtils.logInfoWithTag(
            "downloadSubPackage",
            "start download sub package, ${subPackageItem.bundleName}@${subPackageItem.packageName}"
        )
        // Download events are traced with isLocal = 0; the failure event at the end is emitted on
        // the uncopied traceContext.
        val context = traceContext.copy(isLocal = 0)
        // 判断目标meta中的packageHash是否准备好了
        val reuse = !subPackageMeta.packageHash.isNullOrEmpty()
        LogUtils.logInfoWithTag(
            "downloadSubPackage",
            "reuse=$reuse, packageHash=${subPackageMeta.packageHash}, md5=${subPackageMeta.md5}, url=${subPackageItem.downloadURL}"
        )
        val downloadModel = subPackageItem.toDownloadModel(
            subPkgDownload = subPackageMeta,
            subPackageSource = subPackageSource,
            subPackageReuse = reuse
        )
        downloadModel.traceContext = context
        // run supplies DRNBundleManager.context as the receiver for downloadSub, and await
        // suspends this coroutine until the download reports a result.
        val subPackageDownResult = DRNBundleManager.context.run {
            BundleDownloadManager.downloadSub(this, downloadModel)
        }.await()
        // Success is decided only by the result code matching BundleDownloadState.Success.
        if (subPackageDownResult.code == BundleDownloadState.Success.code) {
            val message = "${subPackageItem.bundleName}@${subPackageItem.packageName}, 子包下载成功"
            LogUtils.logInfoWithTag(
                "downloadSubPackage",
                message
            )
            BundleTrace.emit(context, BundleTraceEvent("DRN_BUNDLE_GET", "END"))
            callback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.Success.code
                this.message = message
                // Meta is looked up again by the item's bundle name, version and package name,
                // which on the API path were just overwritten from the response.
                data =
                    MetaParser.getSubPackageMeta(
                        subPackageItem.bundleName,
                        subPackageItem.bundleVersion,
                        subPackageItem.packageName,
                        local = false
                    )
            }
        } else {
            LogUtils.logErrorWithTag("downloadSubPackage", "failed, ${subPackageDownResult.message}")
            traceFail(traceContext, "BUNDLE_GET_${subPackageDownResult.code}")
            // The download's code, title and message are passed through unchanged instead of being
            // mapped to a GetBundleStatus.
            callback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = subPackageDownResult.code
                errorTitle = subPackageDownResult.errorTitle
                message = subPackageDownResult.message
            }
        }
    }

    /**
     * Every GET FAIL event goes through here, with a status such as "BUNDLE_GET_" followed by the
     * status code.
     */
    private fun traceFail(traceContext: BundleTraceContext, status: String) {
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_GET", "FAIL", status))
    }

    /**
     * The rule URL is read again here, which loadBundle has already checked to be non-empty. With
     * a packageHash the V3 URL is built from the hash without any version; otherwise V2 uses the
     * bundle version and the build version.
     */
    private fun buildDownloadUrl(
        params: SubPackageParams,
        bundleMeta: DRNSubPackageMeta
    ): String {
        val baseUrl = DRNBundleManager.globalConfigHandler.getSubPackageRuleUrl()
        val packageHash = bundleMeta.packageHash
        val subPackageUrl = if (!packageHash.isNullOrEmpty()) {
            SubPackageUrlBuilder.buildSubPackageUrlV3(
                host = baseUrl,
                bundleName = params.bundleName,
                subName = params.subPackageName,
                hashCode = packageHash,
                platform = "android"
            )
        } else {
            SubPackageUrlBuilder.buildSubPackageUrlV2(
                host = baseUrl,
                bundleName = params.bundleName,
                bundleVersion = params.bundleVersion,
                versionCode = params.buildVersion,
                subName = params.subPackageName,
                platform = "android"
            )
        }
        LogUtils.logInfoWithTag(logTag, "subPackageUrl = $subPackageUrl")
        return subPackageUrl
    }

    /**
     * Asks the server for the sub-package list of this bundle and picks the requested entry from
     * it before handing it to the download.
     */
    private suspend fun querySubPackage(
        params: SubPackageParams,
        bundleMeta: DRNSubPackageMeta,
        traceContext: BundleTraceContext
    ) {
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "START"))
        // A new repository is created for every query.
        val bundleRepo = BundleRepo()
        val param = params.toSubPackageParam()
        val respDto = bundleRepo.fetchSubPackage(param)
        // A null response and a nonzero errno are treated alike; with a null response the trace
        // uses -1, giving the status "BUNDLE_QUERY_SUB_-1".
        if (respDto == null || respDto.errno != 0) {
            // 查询失败
            LogUtils.logError("loadSubPackage, response == null.")
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "FAIL", "BUNDLE_QUERY_SUB_${respDto?.errno ?: -1}", mapOf("errno" to (respDto?.errno ?: -1))))
            traceFail(traceContext, "BUNDLE_GET_${GetBundleStatus.SubPackageApiFailed.code}")
            params.weakCallback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.SubPackageApiFailed.code
                errorTitle = GetBundleStatus.SubPackageApiFailed.errorTitle
                message = "获取分包接口失败，${respDto?.errmsg}"
            }
            return
        }

        val data = respDto.data
        // An empty or null list counts as missing data.
        if (data == null || data.subPackageList.isNullOrEmpty()) {
            // 查询的data为null或子包列表为空
            LogUtils.logErrorWithTag("loadSubPackage", "response.data == null.")
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "FAIL", "BUNDLE_QUERY_SUB_DATA_NULL"))
            traceFail(traceContext, "BUNDLE_GET_${GetBundleStatus.ApiDataIsNull.code}")
            params.weakCallback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.ApiDataIsNull.code
                errorTitle = GetBundleStatus.ApiDataIsNull.errorTitle
                message = "分包接口data为null，${respDto?.errmsg}"
            }
            return
        }

        // 从接口返回的子包列表中查找目标子包
        val subPackageList = data.subPackageList ?: return
        // Matched by packageName against the requested sub-package name; the first match is used.
        val subPackageItem = subPackageList.firstOrNull {
            it.packageName == params.subPackageName
        }
        if (subPackageItem == null) {
            LogUtils.logErrorWithTag("loadSubPackage", "response.data.bundleList 没有子包信息.")
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "FAIL", "BUNDLE_QUERY_SUB_NOT_FOUND"))
            // An entry missing from a non-empty list is reported with the same ApiDataIsNull code
            // as an empty list, and only the message tells them apart.
            traceFail(traceContext, "BUNDLE_GET_${GetBundleStatus.ApiDataIsNull.code}")
            params.weakCallback.get()?.dispatchResult<DRNSubPackageMeta> {
                code = GetBundleStatus.ApiDataIsNull.code
                errorTitle = GetBundleStatus.ApiDataIsNull.errorTitle
                message = "分包接口没有子包信息，${respDto.errmsg}"
            }
            return
        }
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_QUERY", "END"))

        // The bundle fields of the chosen item are filled from the response data, with a null name
        // or version becoming an empty string; downloadSubPackage uses them for logging and the
        // meta lookup.
        subPackageItem.bundleName = data.bundleName ?: ""
        subPackageItem.bundleVersion = data.bundleVersion ?: ""
        subPackageItem.buildVersion = data.buildVersion
        // The Api source and the bundle-meta entry from the main bundle go with the server item
        // into the shared download step.
        downloadSubPackage(subPackageItem, bundleMeta, SubPackageSource.Api, traceContext, params.weakCallback)
    }
}
