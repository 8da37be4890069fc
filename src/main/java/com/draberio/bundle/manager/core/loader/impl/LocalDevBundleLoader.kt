/*
 * Fetches a bundle's details from a local development server, downloads that bundle, and later
 * hands the stored version back to callers. loadBundle queries BundleRepo, wipes any stored copy
 * of the same version, downloads through BundleDownloadManager and, on success, records the
 * version in LocalBundleManager and in the SP_DRN_BUNDLE_LOCAL_DEV preferences under the bundle
 * name. getBundle reads that preference back and succeeds only while both records agree, so a
 * successful loadBundle must come first. Results reach callers through weakly held callbacks, and
 * nothing is dispatched once a callback has been collected.
 */
package com.draberio.bundle.manager.core.loader.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didichuxing.security.safecollector.WsgSecInfo
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.AbsBundleLoader
import com.draberio.bundle.manager.core.loader.IBundleLoader
import com.draberio.bundle.manager.core.loader.model.BundleLoadParams
import com.draberio.bundle.manager.core.loader.model.LocalDevelBundleParams
import com.draberio.bundle.manager.model.BaseBundle
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.LocalServerBundle
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_DRN_BUNDLE_LOCAL_DEV
import com.draberio.bundle.manager.util.clearSharedPreferences
import com.draberio.bundle.manager.util.containsKey
import com.draberio.bundle.manager.util.dispatchResult
import com.draberio.bundle.manager.util.getString
import com.draberio.bundle.manager.util.toDownloadModel
import com.draberio.bundle.manager.util.putString
import com.draberio.bundle.manager.util.removePreference
import com.draberio.bundle.manager.util.showShortToastAsync
import java.lang.ref.WeakReference

/**
 * 从本地开发bundle server下载bundle
 */
internal class LocalDevBundleLoader : AbsBundleLoader(), IBundleLoader {
    private val tag = "LocalDevBundleLoader"

    /**
     * Accepts only LocalDevelBundleParams and throws IllegalArgumentException for any other type;
     * every other exit reports through the weak download callback rather than by throwing.
     */
    override suspend fun loadBundle(params: BundleLoadParams) {
        if (params is LocalDevelBundleParams) {
            // When this flag is false, the method stops before any network request, shows a toast
            // and dispatches LocalServerApiFailed with a message but no errorTitle.
            val isDebugIDE = WsgSecInfo.M()
            if (!isDebugIDE) {
                showShortToastAsync("仅Debug包支持Dev-bundle功能...")
                params.downloadCallback?.get()?.let { downloadCallback ->
                    downloadCallback.dispatchResult {
                        code = GetBundleStatus.LocalServerApiFailed.code
                        message = "仅debug包支持Dev-bundle功能"
                    }
                }
                return
            }

            showShortToastAsync("开始获取Dev-bundle信息...")

            val bundleName = params.bundleName
            val localServer = params.localServer

            // 1.向本地服务发起请求
            val response = BundleRepo().fetchLocalServer(localServer, bundleName)
            val bundleResult = response?.data

            // 2.服务发起失败
            if (response == null || response.errno != 0 || bundleResult == null) {
                LogUtils.logError("requestLocalServer, $bundleName, response == $response.")

                val errMsg = "获取Dev-bundle信息失败，errno=${response?.errno}, errmsg=${response?.errmsg}"
                params.downloadCallback?.get()?.let { downloadCallback ->
                    downloadCallback.dispatchResult {
                        code = GetBundleStatus.LocalServerApiFailed.code
                        errorTitle = String.format(
                            GetBundleStatus.LocalServerApiFailed.errorTitle, response?.errmsg
                        )
                        message = errMsg
                    }
                }

                // 通知错误
                showShortToastAsync(errMsg)
                return
            }

            val version = bundleResult.bundleVersion
            // An existing copy of the same version has its files deleted and its index entry
            // removed, so scanning the same version again, such as "1.0.3", always downloads fresh
            // files instead of reusing the old ones.
            if (LocalBundleManager.hasBundle(bundleName, version)) {
                // 如果以前下载过这个版本的bundle，则清除它
                BundleCleaner.deleteBundle(bundleName, version)
                LocalBundleManager.removeBundle(bundleName, version)
            }

            showShortToastAsync("获取Dev-bundle信息成功，开始下载...")

            // 3.拉取到下载地址信息，并使用bundle-downloader进行下载
            val bundleDownloadModel = bundleResult.toDownloadModel(DownloadSource.LocalDev)
            // await suspends this coroutine until the download finishes, which is why loadBundle
            // must be called from a coroutine.
            val result = BundleDownloadManager.download(DRNBundleManager.context, bundleDownloadModel).await()

            // 4.下载完毕，保存本次下载版本
            if (result.code == BundleDownloadState.Success.code) {
                showShortToastAsync("Dev-bundle下载成功, 开始打开页面...")
                // 记录bundle缓存文件所属版本
                LocalBundleManager.addLocalBundle(bundleName, version)
                saveBundleVersion(bundleName = bundleName, bundleVersion = version)
                downloadSuccessCallback(bundleResult, params.downloadCallback)
            } else {
                //失败，通知第三方
                val msg = result.message
                val errMsg = "Dev-bundle下载失败，$msg"
                showShortToastAsync(errMsg)
                downloadFailCallback(result.errorTitle, msg, params.downloadCallback)
            }
        } else {
            throw IllegalArgumentException("Invalid params type for LocalDevelBundleParams")
        }
    }

    /**
     * Reports a failed download as PartDownloadFailed; when the download result has no errorTitle,
     * the status's default title is used instead.
     */
    private fun downloadFailCallback(errorTitle: String?, errorMsg: String, downloadCallback: WeakReference<(DRNBundleResult<LocalServerBundle>) -> Unit>?) {
        LogUtils.logError(errorMsg)
        downloadCallback?.get()?.let { callback ->
            callback.dispatchResult {
                code = GetBundleStatus.PartDownloadFailed.code
                this.errorTitle = errorTitle ?: GetBundleStatus.PartDownloadFailed.errorTitle
                this.message = errorMsg
            }
        }
    }

    /**
     * Passes the LocalServerBundle returned by the server through as the result data, so the
     * caller receives the downloaded name and version.
     */
    private fun downloadSuccessCallback(
        devBundle: LocalServerBundle, downloadCallback: WeakReference<(DRNBundleResult<LocalServerBundle>) -> Unit>?
    ) {
        downloadCallback?.get()?.let { callback ->
            callback.dispatchResult {
                code = GetBundleStatus.Success.code
                message = "本地dev-bundle下载成功"
                data = devBundle
            }
        }
    }

    suspend fun getBundle(params: BundleLoadParams) {
        if (params is LocalDevelBundleParams) {
            val bundleName = params.bundleName
            val callback = params.weakCallback

            // The version saved by loadBundle is the only one served, so getBundle never contacts
            // the server.
            val bundleVersion = getSavedVersion(bundleName)
            // All three checks must pass: for example, if the preferences hold "1.0.3" but
            // LocalBundleManager no longer has that version, the caller receives LocalNoBundle and
            // is asked to scan again.
            if (hasBundle(bundleName) && !bundleVersion.isNullOrEmpty()
                && LocalBundleManager.hasBundle(bundleName, bundleVersion)
            ) {
                // On success the WeakReference itself is passed to notifySuccess, while the
                // failure branch dereferences it and dispatches only if the callback is still
                // alive.
                callback?.let {
                    val baseBundle = BaseBundle(
                        bundleName, bundleVersion = bundleVersion
                    )
                    notifySuccess(baseBundle, it)
                }
            } else {
                val msg = "本地没有dev bundle，请重新扫码下载"
                LogUtils.logErrorWithTag(tag, msg)
                showShortToastAsync(msg)
                callback?.get()?.let { downloadCallback ->
                    downloadCallback.dispatchResult {
                        code = GetBundleStatus.LocalNoBundle.code
                        errorTitle = GetBundleStatus.LocalNoBundle.errorTitle
                        message = msg
                    }
                }
            }
        } else {
            throw IllegalArgumentException("Invalid params type for LocalDevelBundleParams")
        }
    }

    companion object {
        /**
         * Removes every saved version at once, after which getBundle reports LocalNoBundle for
         * every bundle name until loadBundle succeeds again.
         */
        fun clear() {
            clearSharedPreferences(
                DRNBundleManager.context, SP_DRN_BUNDLE_LOCAL_DEV
            )
        }

        fun saveBundleName(bundleName: String) {
            removePreference(
                DRNBundleManager.context, SP_DRN_BUNDLE_LOCAL_DEV, bundleName
            )
        }

        fun getSavedVersion(bundleName: String): String? {
            return getString(
                DRNBundleManager.context, SP_DRN_BUNDLE_LOCAL_DEV, bundleName
            )
        }

        /**
         * Tests only whether the key exists; an empty stored value is caught by the separate
         * isNullOrEmpty check in getBundle.
         */
        fun hasBundle(bundleName: String): Boolean {
            return containsKey(
                DRNBundleManager.context, SP_DRN_BUNDLE_LOCAL_DEV, bundleName
            )
        }


        /**
         * Overwrites any earlier value, so each bundle name maps to exactly one saved version,
         * namely the most recent successful download.
         */
        fun saveBundleVersion(bundleName: String, bundleVersion: String) {
            putString(
                DRNBundleManager.context, SP_DRN_BUNDLE_LOCAL_DEV, bundleName, bundleVersion
            )
        }
    }
}
