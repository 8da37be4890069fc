/*
 * Wraps bundle-service calls in suspend functions. Each request* method builds a new request
 * object, lets the caller's block fill it, sends it through RetrofitClient, and on any Exception
 * prints the stack trace, logs through LogUtils and returns a fallback. The convenience methods
 * only supply that block. Most fallbacks are null, but the two single-bundle queries return a
 * DRNResponse carrying the error text, so their callers never get null.
 */
package com.draberio.bundle.manager.repo

import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.model.BaseRequest
import com.draberio.bundle.manager.model.BundleRequest
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.LocalServerRequest
import com.draberio.bundle.manager.model.LockBundleRequest
import com.draberio.bundle.manager.model.OpenBundleInfo
import com.draberio.bundle.manager.model.PreDownloadRequest
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.model.SingleBundleRequest
import com.draberio.bundle.manager.model.SubPackageRequest
import com.draberio.bundle.manager.util.LogUtils

class BundleRepo {

    // 查询子包信息
    suspend fun requestSubPackage(block: (SubPackageRequest) -> Unit) = let {
        val req = SubPackageRequest()
        // The block runs before the try, so an exception thrown while filling the request reaches
        // the caller instead of turning into null.
        block.invoke(req)
        try {
            RetrofitClient.getBundleService().getSubPackages(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestSubPackage, e = ${e.message}")
            null
        }
    }

    // 查询多个bundle
    suspend fun requestBatchBundle(bundles: List<DrnBundleMeta>) = requestFetch {
        // LocalBundleManager turns the metas into per-bundle entries, and the batch query sends
        // them all in one request.
        it.bundleList = LocalBundleManager.buildBundleInfoRequests(bundles)
    }


    /**
     * The default empty version is sent as bundleVersion unchanged, and the source is sent as its
     * code.
     */
    suspend fun downloadBundle(
        bundleName: String,
        version: String = "",
        downloadSource: DownloadSource
    ) =
        requestDownloadBundle {
            it.bundleName = bundleName
            it.bundleVersion = version
            it.pullSource = downloadSource.code
        }

    // 查询单个bundle
    suspend fun requestDownloadBundle(block: (SingleBundleRequest) -> Unit) = let {
        val req = SingleBundleRequest()
        block.invoke(req)
        try {
            // Same request type as requestSingle, but sent to queryPreBundle rather than
            // querySingleBundle.
            RetrofitClient.getBundleService().queryPreBundle(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("downloadBundle, e = ${e.message}")
            // Failure still yields a response object, so callers check errmsg rather than testing
            // for null.
            DRNResponse<SingleBundle>().apply {
                // When the exception has no message, toString on the null message stores the text
                // "null".
                errmsg = e.message.toString()
            }
        }
    }

    // 查询多个bundle
    suspend fun requestFetch(block: (BundleRequest) -> Unit) = let {
        val req = BundleRequest()
        block.invoke(req)
        try {
            RetrofitClient.getBundleService().queryBatchBundles(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestFetch, e = ${e.message}")
            null
        }
    }

    // 查询全局配置信息
    suspend fun fetchGlobalConfig() = requestGlobalConfig {

    }

    // 查询全局配置信息
    suspend fun requestGlobalConfig(block: (BaseRequest) -> Unit) = let {
        // A BundleRequest is built, but the block only sees it as a BaseRequest, so callers can
        // set base fields only.
        val req = BundleRequest()
        block.invoke(req)
        try {
            RetrofitClient.getBundleService().getGlobalConfig(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestGlobalConfig, e = ${e.message}")
            null
        }
    }

    // 查询本地资源
    suspend fun fetchLocalServer(baseUrl: String, bundleName: String) =
        requestLocalServer(baseUrl) {
            it.bundleName = bundleName
        }

    // 查询本地资源
    suspend fun requestLocalServer(baseUrl: String, block: (LocalServerRequest) -> Unit) = let {
        val req = LocalServerRequest()
        block.invoke(req)
        try {
            // A bundle API is created for the given base URL on every call instead of using the
            // shared service.
            RetrofitClient.createBundleApi(baseUrl).getLocalServerBundle(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestLocalServer, e = ${e.message}")
            null
        }
    }

    // 查询指定bundle获取对应bundle剩余信息
    suspend fun lockBundle(req: LockBundleRequest) = requestLockBundle {
        it.bundleName = req.bundleName
        it.bundleVersion = req.bundleVersion
        it.buildVersion = req.buildVersion
        it.commitID = req.commitID
        it.env = req.env
    }

    // 查询指定bundle获取对应bundle剩余信息
    suspend fun requestLockBundle(block: (LockBundleRequest) -> Unit) = let {
        val req = LockBundleRequest()
        block.invoke(req)
        try {
            RetrofitClient.getBundleService().getLockBundle(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestLockBuild, e = ${e.message}")
            null
        }
    }

    // 查询待预下载页面
    suspend fun fetchPreDownload(page: Int = 1) = requestPreDownload {
        // Page numbering starts from the default of 1.
        it.page = page
    }

    // 查询待预下载页面
    suspend fun requestPreDownload(block: (PreDownloadRequest) -> Unit) = let {
        val req = PreDownloadRequest()
        block.invoke(req)
        try {
            RetrofitClient.getBundleService().queryPreDownloadRecommend(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestPreDownload, e = ${e.message}")
            null
        }
    }

    // 查询单个bundle
    suspend fun requestSingle(block: (SingleBundleRequest) -> Unit) = let {
        val req = SingleBundleRequest()
        block.invoke(req)
        try {
            // On failure the error response is returned just as in requestDownloadBundle.
            RetrofitClient.getBundleService().querySingleBundle(req)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("requestSingle, e = ${e.message}")
            DRNResponse<SingleBundle>().apply {
                errmsg = e.message.toString()
            }
        }
    }

    // 查询单个bundle
    suspend fun requestSingleBundle(
        bundleName: String,
        version: String,
        downloadSource: DownloadSource,
        openBundleInfo: OpenBundleInfo? = null
    ) = requestSingle {
        it.bundleName = bundleName
        it.bundleVersion = version
        it.pullSource = downloadSource.code
        // openBundleInfo is attached only for OpenPageAsync; for any other source it is dropped
        // even when given.
        if (DownloadSource.OpenPageAsync == downloadSource) {
            it.openBundleInfo = openBundleInfo
        }
    }

    // 查询子包
    suspend fun fetchSubPackage(param: DRNSubPackageParam) = requestSubPackage {
        it.bundleName = param.bundleName
        it.bundleVersion = param.bundleVersion
        it.buildVersion = param.buildVersion
        // The single sub-package name is wrapped in a one-element list, because the request takes
        // a list of names.
        it.subPackages = mutableListOf(param.subPackageName)
    }

}
