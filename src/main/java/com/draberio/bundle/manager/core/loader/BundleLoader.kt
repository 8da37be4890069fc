/*
 * Single entry point that turns each load request into the parameter model its loader expects and
 * forwards it to one loader held by this object. The base/common and main loaders are built when
 * the object is first used. The sub-package, local-dev and lock loaders are built on first access
 * through Lazy delegates read via private getters. Each method suspends until its loader's call
 * returns, and every method but lockBundle hands results back through a WeakReference callback
 * rather than a return value.
 */
package com.draberio.bundle.manager.core.loader

import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.draberio.bundle.manager.core.loader.impl.BaseOrCommonBundleLoader
import com.draberio.bundle.manager.core.loader.impl.LocalDevBundleLoader
import com.draberio.bundle.manager.core.loader.impl.LockBundleLoader
import com.draberio.bundle.manager.core.loader.impl.MainBundleLoader
import com.draberio.bundle.manager.core.loader.impl.SubPackageLoader
import com.draberio.bundle.manager.core.loader.model.BaseOrCommonBundleParams
import com.draberio.bundle.manager.core.loader.model.LocalDevelBundleParams
import com.draberio.bundle.manager.core.loader.model.MainBundleParams
import com.draberio.bundle.manager.core.loader.model.SubPackageParams
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.LocalServerBundle
import com.draberio.bundle.manager.model.LockBundleRequest

import java.lang.ref.WeakReference

object BundleLoader {
    private val baseOrCommonLoader: BaseOrCommonBundleLoader = BaseOrCommonBundleLoader()
    private val mainLoader: MainBundleLoader = MainBundleLoader()
    /**
     * The default lazy mode is synchronized, so concurrent first calls still build a single
     * SubPackageLoader; the same holds for the two delegates below.
     */
    private val subPackageLoaderLazy: Lazy<SubPackageLoader> = lazy { SubPackageLoader() }
    private val localDevBundleLoaderLazy: Lazy<LocalDevBundleLoader> = lazy { LocalDevBundleLoader() }
    private val lockBundleLoaderLazy: Lazy<LockBundleLoader> = lazy { LockBundleLoader() }

    private val localDevBundleLoader: LocalDevBundleLoader
        get() = localDevBundleLoaderLazy.value

    private val lockBundleLoader: LockBundleLoader
        get() = lockBundleLoaderLazy.value

    private val subPackageLoader: SubPackageLoader
        get() = subPackageLoaderLazy.value

    /**
     * Calls getBundle, not loadBundle, with an empty localServer and the callback in weakCallback;
     * loadLocalDevServerBundle below fills the opposite slots.
     */
    suspend fun loadLocalDevBundle(bundleName: String, callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>) {
        localDevBundleLoader.getBundle(
            LocalDevelBundleParams(
                bundleName = bundleName,
                localServer = "",
                weakCallback = callback,
                downloadCallback = null
            )
        )
    }

    /**
     * Every request from here is marked as a first check.
     */
    suspend fun loadBaseOrCommonBundle(bundleName: String, callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>) {
        baseOrCommonLoader.loadBundle(
            BaseOrCommonBundleParams(
                bundleName = bundleName,
                isFirstCheck = true,
                weakCallback = callback
            )
        )
    }

    suspend fun loadLocalDevServerBundle(
        localDevBundleName: String,
        localDevServerPath: String,
        callback: WeakReference<(DRNBundleResult<LocalServerBundle>) -> Unit>
    ) {
        // The server path and callback go into localServer and downloadCallback, leaving
        // weakCallback null, so the result type is LocalServerBundle instead of DrnBundleMeta.
        localDevBundleLoader.loadBundle(
            LocalDevelBundleParams(
                bundleName = localDevBundleName,
                localServer = localDevServerPath,
                weakCallback = null,
                downloadCallback = callback
            )
        )
    }

    /**
     * The request object is forwarded unchanged and no callback is wrapped here.
     */
    suspend fun lockBundle(bundleRequest: LockBundleRequest) {
        lockBundleLoader.loadBundle(bundleRequest)
    }

    /**
     * Default arguments are evaluated per call, so each call that omits traceContext gets a fresh
     * BundleTraceContext.
     */
    suspend fun loadMainBundle(
        project: String,
        currentBundleName: String,
        latestMainBundleVersion: String = "",
        isBackgroundTask: Boolean = false,
        traceContext: BundleTraceContext = BundleTraceContext(),
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>
    ) {
        // Arguments are renamed on the way in: project becomes bundleName, currentBundleName
        // becomes version, latestMainBundleVersion becomes minVersion and isBackgroundTask becomes
        // isLockBundle.
        mainLoader.loadBundle(
            MainBundleParams(
                bundleName = project,
                version = currentBundleName,
                minVersion = latestMainBundleVersion,
                isLockBundle = isBackgroundTask,
                traceContext = traceContext,
                weakCallback = callback
            )
        )
    }

    suspend fun loadSubPackage(
        param: DRNSubPackageParam,
        traceContext: BundleTraceContext = BundleTraceContext(),
        callback: WeakReference<(DRNBundleResult<DRNSubPackageMeta>) -> Unit>
    ) {
        // The fields of param are passed positionally, so their order must match the
        // SubPackageParams constructor.
        subPackageLoader.loadBundle(
            SubPackageParams(
                param.bundleName,
                param.bundleVersion,
                param.buildVersion,
                param.subPackageName,
                traceContext,
                callback
            ))
    }
}
