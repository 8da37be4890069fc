/*
 * Checks bundle requests that come from URL queries or arguments, then passes the work to
 * BundleLoader on a GlobalScope coroutine so the caller returns at once. Main-bundle, local-dev
 * and lock requests run inside withTimeoutOrNull with the limit from getGetBundleTimeout, and a
 * null result is treated as the deadline passing. Callbacks are wrapped in a WeakReference inside
 * each coroutine, and the timeout path reads them back through get(). Missing parameters fail
 * early: getBundle and getSubPackage report MissParams to the callback, while the URL-driven
 * methods only log and show a toast.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.core.loader.BundleLoader
import com.draberio.bundle.manager.debugpanel.UrlAction
import com.draberio.bundle.manager.env.EnvManager
import com.draberio.bundle.manager.env.lock.LockBundleSp
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.LocalServerBundle
import com.draberio.bundle.manager.model.LockBundleRequest
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.dispatchResult
import com.draberio.bundle.manager.util.ApolloUtilsKt.getGetBundleTimeout
import com.draberio.bundle.manager.util.getLongQuery
import com.draberio.bundle.manager.util.getStringQuery
import com.draberio.bundle.manager.util.showShortToastAsync
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.lang.ref.WeakReference

/**
 * Bundle获取入口：根据URL或参数获取Bundle包、子包，以及锁定版本
 */
class GetBundleProcessor {

    /**
     * Needs both bundleName and localServer in the URL query. If either is empty, the method logs,
     * shows a toast and returns without ever calling the callback, so the caller receives nothing
     * in that case.
     */
    fun downloadLocalDevBundle(url: String, callback: (result: DRNBundleResult<LocalServerBundle>) -> Unit) {
        LogUtils.logInfo("localDevBundle, start...")
        val bundleName = url.getStringQuery("bundleName").orEmpty()
        if (bundleName.isEmpty()) {
            LogUtils.logError("bundleName is empty")
            showShortToastAsync("bundleName不能为空")
            return
        }
        val localServer = url.getStringQuery("localServer").orEmpty()
        if (localServer.isEmpty()) {
            LogUtils.logError("localServer is empty")
            showShortToastAsync("localServer不能为空")
            return
        }

        GlobalScope.launch(Dispatchers.Default + getExceptionHandler()) {
            val getBundleTimeout = getGetBundleTimeout()
            LogUtils.logInfo("localDevBundle, timeout = $getBundleTimeout")
            val callbackRef = WeakReference(callback)
            // Only the timeout branch below dispatches here. On success the loader, which receives
            // callbackRef, is the only code that can deliver a result.
            val result = withTimeoutOrNull(getBundleTimeout) {
                BundleLoader.loadLocalDevServerBundle(bundleName, localServer, callbackRef)
            }
            if (result == null) {
                LogUtils.logError("$bundleName, localDevBundle超时")
                callbackRef.get()?.dispatchResult {
                    code = GetBundleStatus.Timeout.code
                    errorTitle = GetBundleStatus.Timeout.errorTitle
                    message = "localDevBundle超时"
                }
            }
        }
    }

    /**
     * An empty bundleName is reported as MissParams synchronously on the caller's thread, before
     * any coroutine starts, and the method then returns.
     */
    fun getBundle(
        bundleName: String, minVersion: String, localDevBundle: String, traceId: String = "", attemptId: Long = 0,
        callback: (result: DRNBundleResult<DrnBundleMeta>) -> Unit
    ) {
        if (bundleName.isEmpty()) {
            callback.dispatchResult {
                code = GetBundleStatus.MissParams.code
                errorTitle = GetBundleStatus.MissParams.errorTitle
                message = "bundleName是空"
            }
            return
        }
        GlobalScope.launch(Dispatchers.Default + getExceptionHandler()) {
            val getBundleTimeout = getGetBundleTimeout()
            LogUtils.logInfo("getBundle timeout设置 = $getBundleTimeout")
            val callbackRef = WeakReference(callback)
            // The source is "localDev" when localDevBundle is non-empty, otherwise "openPage". The
            // context is passed to loadMainBundle only; on the local-dev path it is used just for
            // the timeout trace event.
            val traceContext = BundleTraceContext(
                traceId = traceId,
                attemptId = attemptId,
                bundleName = bundleName,
                source = if (localDevBundle.isNotEmpty()) "localDev" else "openPage"
            )
            val result = withTimeoutOrNull(getBundleTimeout) {
                if (localDevBundle.isNotEmpty()) {
                    BundleLoader.loadLocalDevBundle(bundleName, callbackRef)
                } else {
                    // With a debug lock present, the locked version from LockBundleSp is passed as
                    // the version to load and hasDebugLock is true. Without one, an empty string
                    // and false are passed. For example, a locked bundle calls
                    // loadMainBundle(bundleName, lockedVersion, minVersion, true, ...).
                    val hasDebugLock = LockBundleSp.hasDebugLock(bundleName)
                    val differentLockBundleVersion = if (hasDebugLock) {
                        // apply returns the locked version unchanged, so the log and toast are
                        // side effects only.
                        LockBundleSp.getLockedVersion(bundleName).apply {
                            LogUtils.logInfo("getBundle,debug,lock,bundleName=$bundleName, bundleVersion=$this")
                            showShortToastAsync("当前为锁包页面，$bundleName@${LockBundleSp.getDebugLockValue(bundleName)}")
                        }
                    } else {
                        ""
                    }
                    BundleLoader.loadMainBundle(
                        bundleName,
                        differentLockBundleVersion,
                        minVersion,
                        hasDebugLock,
                        traceContext,
                        callbackRef,
                    )
                }
            }
            // On timeout, a DRN_BUNDLE_GET TIMEOUT trace event carrying the limit as timeout_ms is
            // emitted first, and then the Timeout status is sent to the callback if it is still
            // reachable.
            if (result == null) {
                LogUtils.logError("$bundleName, getBundle超时")
                BundleTrace.emit(
                    traceContext,
                    BundleTraceEvent(
                        markerBaseName = "DRN_BUNDLE_GET",
                        action = "TIMEOUT",
                        diagnosticCode = "BUNDLE_GET_TIMEOUT",
                        payload = mapOf("timeout_ms" to getBundleTimeout),
                    ),
                )
                callbackRef.get()?.dispatchResult {
                    code = GetBundleStatus.Timeout.code
                    errorTitle = GetBundleStatus.Timeout.errorTitle
                    message = "getBundle超时"
                }
            }
        }
    }

    /**
     * Has no parameter check and no timeout, so an empty bundleName is handed to the loader as is,
     * and any result or failure reporting depends on loadBaseOrCommonBundle.
     */
    fun getDRNBaseOrCommonBundle(bundleName: String, callback: (result: DRNBundleResult<DrnBundleMeta>) -> Unit) {
        GlobalScope.launch(Dispatchers.Default + getExceptionHandler()) {
            val callbackRef = WeakReference(callback)
            BundleLoader.loadBaseOrCommonBundle(bundleName, callbackRef)
        }
    }


    /**
     * The dispatcher parameter lets the caller pick the coroutine context, and Dispatchers.Default
     * is the default. The callback comes before the trace arguments, so callers that name traceId
     * or attemptId must pass them after it.
     */
    fun getSubPackage(
        subParam: DRNSubPackageParam,
        callback: (result: DRNBundleResult<DRNSubPackageMeta>) -> Unit,
        traceId: String = "",
        attemptId: Long = 0,
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
    ) {
        // All four fields are required, and a buildVersion of 0L counts as missing. For example, a
        // valid name and version with buildVersion 0 still yields MissParams.
        if (subParam.bundleName.isEmpty() || subParam.bundleVersion.isEmpty() || subParam.buildVersion == 0L || subParam.subPackageName.isEmpty()) {
            callback.dispatchResult {
                code = GetBundleStatus.MissParams.code
                errorTitle = GetBundleStatus.MissParams.errorTitle
                message = "getSubPackages, 缺少参数"
            }
            return
        }

        GlobalScope.launch(dispatcher + getExceptionHandler()) {
            val callbackRef = WeakReference(callback)
            // Unlike the main-bundle context, this one also carries the version, build number,
            // sub-package name and the role "subpackage" for tracing.
            val traceContext = BundleTraceContext(
                traceId = traceId,
                attemptId = attemptId,
                bundleName = subParam.bundleName,
                bundleVersion = subParam.bundleVersion,
                buildVersion = subParam.buildVersion,
                source = "subPackage",
                subPackageName = subParam.subPackageName,
                bundleRole = "subpackage",
            )
            // No timeout wraps this load, so completion and result delivery depend entirely on
            // loadSubPackage.
            BundleLoader.loadSubPackage(subParam, traceContext, callbackRef)
        }
    }


    /**
     * Requires commitID and env, and env must match the running environment. Because && binds
     * tighter than ||, the check means product builds accept only "online" and other builds accept
     * only "dev". For example, a non-product build given env=online is rejected with a toast.
     */
    fun lockBuild(url: String) {
        LogUtils.logInfo("lockBuild, start...")
        val commitID = url.getLongQuery("commitID")
        val env = url.getStringQuery("env")
        if (commitID == null || env.isNullOrEmpty()) {
            LogUtils.logError("commitID或env是空")
            showShortToastAsync("commitID或env是空")
            return
        }
        if (EnvManager.isProductEnv() && env != "online" ||
            !EnvManager.isProductEnv() && env != "dev"
        ) {
            LogUtils.logError("环境不匹配 env not match")
            showShortToastAsync("环境不匹配 env not match")
            return
        }

        val bundleName = url.getStringQuery("bundleName").orEmpty()
        val bundleVersion = url.getStringQuery("bundleVersion").orEmpty()
        // These values are not validated, so an empty name or version and a buildVersion of 0 are
        // sent in the request as they are.
        val buildVersion = url.getLongQuery("buildVersion") ?: 0L

        // Launched without a dispatcher or getExceptionHandler, unlike the fetch methods, so
        // GlobalScope's default dispatcher applies.
        GlobalScope.launch {
            val getBundleTimeout = getGetBundleTimeout()
            LogUtils.logInfo("getBundleLockBuild, timeout = $getBundleTimeout")
            val result = withTimeoutOrNull(getBundleTimeout) {
                val lockBundleRequest = LockBundleRequest().apply {
                    this.bundleName = bundleName
                    this.bundleVersion = bundleVersion
                    this.buildVersion = buildVersion
                    this.commitID = commitID
                    this.env = env
                    this.urlAction = UrlAction.LockBuildVersion
                }
                BundleLoader.lockBundle(lockBundleRequest)
            }
            // A timeout is only logged here; there is no callback or toast to report it.
            if (result == null) {
                LogUtils.logError("$bundleName, getBundle超时")
            }
        }
    }

    /**
     * Both bundleName and bundleVersion must be in the query, otherwise a toast saying the QR link
     * is incorrect is shown and nothing is launched.
     */
    fun lockVersion(url: String) {
        LogUtils.logInfo("lockVersion, start...")
        val bundleName = url.getStringQuery("bundleName").orEmpty()
        val bundleVersion = url.getStringQuery("bundleVersion").orEmpty()

        if (bundleName.isEmpty() || bundleVersion.isEmpty()) {
            LogUtils.logError("bundleName | bundleVersion is empty")
            showShortToastAsync("二维码链接不正确")
            return
        }

        GlobalScope.launch {
            val getBundleTimeout = getGetBundleTimeout()
            LogUtils.logInfo("getBundleLockVersion, timeout = $getBundleTimeout")
            val result = withTimeoutOrNull(getBundleTimeout) {
                // Only the name, version and LockVersion action are set. The build number,
                // commitID and env keep whatever defaults LockBundleRequest has.
                val lockBundleRequest = LockBundleRequest().apply {
                    this.bundleName = bundleName
                    this.bundleVersion = bundleVersion
                    this.urlAction = UrlAction.LockVersion
                }
                BundleLoader.lockBundle(lockBundleRequest)
            }
            // As in lockBuild, the timeout is only logged, because this method has no
            // caller-facing result.
            if (result == null) {
                LogUtils.logError("$bundleName, getBundle超时")
            }
        }
    }
}
