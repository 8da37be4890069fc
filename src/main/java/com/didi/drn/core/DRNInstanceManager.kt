/*
 * Creates, reuses and preloads React hosts (engines) for DRN bundles. getReactHost picks a host in
 * one of three ways: a dev host for a "/dev" URL, a pooled host under a reuse or new-router key,
 * or a preloaded host. When nothing is cached it builds one through createReactHost, then hands
 * the result to initReactHost. createReactHost starts a host on the base bundle, and once its
 * React context initializes it loads the common bundle and any biz bundles through route-aware
 * loaders. fetchBaseBundle and fetchCommonBundle store bundle paths and versions in DRNEngine's
 * atomic fields. prepareCommonReactHost needs the base fields set before it pre-creates hosts on
 * the shared executor.
 */
package com.didi.drn.core

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.datamodel.BundleKey
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.offline.DRNOfflineBundleProcessor
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.trace.marker.DRNBusinessMarker
import com.didi.drn.trace.util.BundlePathNormalizer
import com.didi.drn.util.Const
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackerPerformance
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.facebook.drn.trace.BundleTraceRouteRegistry
import com.facebook.drn.trace.DRNRouteAwareJSBundleLoader
import com.facebook.drn.trace.ReactLifecycleRouteRegistry
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.runtime.DRNReactHostDelegate
import com.facebook.react.runtime.JSBundleLoadCallback
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * DRN engine manager
 *
 */
internal object DRNInstanceManager {
    /**
     * Builds the bare host that createReactHost then wires bundle loading onto.
     */
    private val reactHostCreator = DRNReactHostCreateHelper()
    /**
     * Shared three-thread pool. Both preCreateCommonEngine and preCreateBizEngine run here, so at
     * most three pre-creations proceed at once and the rest queue.
     */
    val executor: Executor = Executors.newFixedThreadPool(3)
    /**
     * Used by initReactHost to record the tech_drn_get_engine_state event.
     */
    val traceImpl = DRNTraceImpl()

    /**
     * Preloads only when three things hold: the switch value page_view_preload equals 1, the
     * comma-separated preload_biz list names this bundle, and the pool has no host for it yet.
     */
    fun preloadBizIfEnabled(bundleKey: BundleKey) {
        Logger.logTagged(TAG, "async preload biz.")
        val preloadBiz = DRNEngine.trace.getStringWithDefault(
            "switch_drn_preload_biz", "preload_biz", ""
        )
        val pageViewPreload = DRNEngine.trace.getInt(
            "switch_drn_preload_biz", "page_view_preload", 0
        )
        // Trailing empty items are dropped, so "a,b," becomes ["a","b"], and a bundle named "b"
        // qualifies.
        val bizList = preloadBiz.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (pageViewPreload == 1 && bizList.contains(bundleKey.bundleName)
            && !DRNEngine.getReactHostPool().containsReactHost(bundleKey.bundleName)
        ) {
            // If no application is registered, the preload is silently skipped.
            DRNEngine.getApplication()?.let {
                preloadBiz(it, bundleKey.bundleName)
            }
        }
    }

    /**
     * Runs on the executor. It builds a host that loads the given biz bundle files once its
     * context is ready, and stores it in the pool under a key tagged "preload_biz".
     */
    private fun preCreateBizEngine(
        meta: DrnBundleMeta?,
        bundleName: String,
        context: Context,
        isDebug: Boolean,
        bizBundle: List<String>
    ) {
        // Dependency metas are matched by exact bundle name. Either one may be absent.
        val commonBundleMeta = meta?.dependencies?.firstOrNull { it.bundleName == "drn-base-dependency-third-party" }
        val baseBundleMeta = meta?.dependencies?.firstOrNull { it.bundleName == "drn-base" }

        // Without a drn-base dependency, the version and path fall back to the values
        // fetchBaseBundle stored in DRNEngine.
        val baseBundleVersion = baseBundleMeta?.version ?: DRNEngine.baseBundleUrl.get()
        val baseBundle = baseBundleMeta?.absolutePath ?: DRNEngine.baseBundleName.get()

        // Missing meta fields default to an empty version, build version -1 and an empty common
        // version. The `!!` throws on the executor thread if no base version is found anywhere.
        val bundleKey = BundleKey(
            meta?.version ?: "",
            baseBundleVersion!!,
            bundleName,
            meta?.buildMeta?.buildVersion ?: -1,
            commonBundleMeta?.version ?: "",
            null,
            "preload_biz"
        )
        Logger.logTagged(TAG, "async Pre-created Engine，bundle key is:$bundleKey")
        val commonBundle = commonBundleMeta?.absolutePath
        // The common bundle path may be null, and then only the base and biz bundles are loaded.
        val reactHostDelegate = createReactHost(context, isDebug, baseBundle!!, commonBundle, bizBundle)
        reactHostDelegate?.also {
            DRNEngine.getReactHostPool().putReactHost(bundleKey, it)
        }
    }

    /**
     * Use self custom react host creator to initialize engine.
     */
    fun createReactHost(
        context: Context,
        isDebug: Boolean,
        bundleUrl: String,
        commonUrl: String?,
        bizUrls: List<String>? = null,
        traceId: String? = null
    ): DRNReactHostDelegate? {
    // Both setup calls run before any trace route is begun for this host.
    DRNTraceContextManager.ensureHermesHookBridgeInstalled()
    DRNTraceContextManager.ensureRnMarkerEnabled()
    // The route id is 0 when the URL is empty or the registry throws. The id is carried into the
    // host so base-bundle loading is attributed to it.
    val baseRouteId = beginBundleTrace(bundleUrl, traceId, "base")
    val baseReason = "INITIAL_CREATE"
    // With no trace id this begins a preload lifecycle route; otherwise a page route. On any
    // failure the id is 0.
    val initialLifecycleId = beginLifecycle(traceId, baseReason)
    // The listener is added after creation, and all extra bundle loading waits for
    // onReactContextInitialized.
    return reactHostCreator.createReactHost(context, isDebug, bundleUrl, baseRouteId, initialLifecycleId)?.also {
        it.addReactInstanceEventListener(object : ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                Logger.logTagged(TAG, "doCreateReactHost onReactContextInitialized() called with: context = $reactContext")
                                // The common bundle is submitted before any biz bundle. A null or
                                // empty common URL skips it.
                                commonUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                                    val commonRouteId = beginBundleTrace(url, traceId, "common")
                                    val commonLoader = DRNRouteAwareJSBundleLoader.wrap(JSBundleLoader.createFileLoader(url), commonRouteId)

                                    // On a throw, the route id just begun is handed to
                                    // BundleTraceRouteRegistry.removeRoute before rethrowing. The rethrow
                                    // escapes the listener, so no biz url after it is submitted.
                                    try {
                                        // isCommonBundleLoaded turns true only when the load
                                        // callback completes, not when the load is submitted.
                                        it.loadBundle(commonLoader!!, object : JSBundleLoadCallback {
                                            override fun onComplete(sourceURL: String) {
                                                it.isCommonBundleLoaded = true
                                                Logger.logTagged(TAG, "JSBundleLoadCallback common bundle onComplete :$sourceURL")
                                            }
                                        })
                                    } catch (error: Throwable) {
                                        BundleTraceRouteRegistry.removeRoute(commonRouteId)
                                        throw error
                                    }
                                }
                // Each biz URL gets its own route id. A throw here also skips the remaining URLs,
                // the state move and the listener removal.
                bizUrls?.forEach { url ->
                    val bizRouteId = beginBundleTrace(url, traceId, "biz")
                    val bizLoader = DRNRouteAwareJSBundleLoader.wrap(JSBundleLoader.createFileLoader(url), bizRouteId)
                    try {
                        it.loadBundle(bizLoader!!, object : JSBundleLoadCallback {
                            override fun onComplete(sourceURL: String) {
                                Logger.logTagged(TAG, "JSBundleLoadCallback preload biz bundle onComplete :$sourceURL")
                                it.isBizBundlePreloaded = true
                            }
                        })
                    } catch (error: Throwable) {
                        BundleTraceRouteRegistry.removeRoute(bizRouteId)
                        throw error
                    }
                }
                // The state changes right after the loads are submitted, not after they complete.
                it.moveToState(Const.CONST_PRELOAD_STATE)
                // The listener removes itself after a full pass, so a later context initialization
                // does not submit the bundles again.
                it.removeReactInstanceEventListener(this)
                // The inner `it` here is the React context, not the host.
                it.currentReactContext?.also {
                    DRNEngine.getDebugPanel().onReactContextReady(it)
                }
            }
        })
    }
    }

    /**
     * start react instance
     */
    fun createReactHostWithSource(
        bundleSourceTrace: String?,
        context: Context,
        isDebug: Boolean,
        bundleSourceUrl: String,
        commonSourceUrl: String?,
        bizUrls: List<String>? = null
    ): DRNReactHostDelegate? {
        // Passes bundleSourceTrace as the trace id, so a non-empty value begins page routes
        // instead of preload routes.
        return createReactHost(context, isDebug, bundleSourceUrl, commonSourceUrl, bizUrls, bundleSourceTrace)
    }

    /**
     * Dev hosts are cached per bundle name in the pool's separate dev store. Returns null only
     * when creation fails.
     */
    private fun getOrCreateDevReactHost(
        bundleName: String,
        context: Context,
        isDebug: Boolean,
        url: String,
        commonUrl: String?,
        bizUrls: List<String>? = null
    ): DRNReactHostDelegate? {
        Logger.logTagged(TAG, "getOrCreateDevReactHost size:" + DRNEngine.getReactHostPool().reactHosts.size + " ")
        // A cached dev host returns early, and the run block runs only on a miss.
        DRNEngine.getReactHostPool().fetchDevReactHost(bundleName)?.also {
            return it
        } ?: run {
            val reactHostDelegate = createReactHost(context, isDebug, url, commonUrl, bizUrls)
            reactHostDelegate?.also {
                DRNEngine.getReactHostPool().putDevReactHost(bundleName, it)
                return it
            }
        }
        return null
    }

    /**
     * Gets the react host for the instance, reusing a cached engine where allowed.
     */
    fun getReactHost(application: Context, info: DRNInstanceInfo, isReuse: Boolean): DRNReactHostDelegate? {
        // Marks the start of engine lookup. initReactHost records the matching end markers.
        info.drnContainer?.onPerformanceItem("getEngineStart", System.currentTimeMillis())
        info.disposeInstanceConfig.mCurrentStage = "get_engine"
        info.drnContainer?.getFTraceId()?.also {
            TrackerPerformance.recordEvent(
                it, "GetEngineStart", System.currentTimeMillis(), "NA", "stage", ""
            )
        }

        val bundleName = info.disposeInstanceConfig.moduleName
        val mBundleName = info.disposeInstanceConfig.mBundleName
    val bundleVersor = info.disposeInstanceConfig.businessVersion
    val baseVersor = info.disposeInstanceConfig.baseVersion
        val commonBundleUrl = info.disposeInstanceConfig.commonUrl
        val bundleKey = info.bundleKey
        val debugUrl = info.disposeInstanceConfig.url()[0]
    val drnTraceId = getDrnTraceId(info)
        // The new router is active only for the exact string "1".
        val useNewRouter = "1" == info.disposeInstanceConfig.mUseNewRouter

        val traceParam = HashMap<String, Any?>()
        traceParam["bundle_name"] = mBundleName
        traceParam["module_name"] = bundleName
        traceParam["version"] = bundleVersor

        // This changes the instance's own key. Reuse takes precedence over the new router, and
        // with neither the key type stays as it was.
        if (isReuse) {
            bundleKey.keyType = REUSE_KEY
        } else {
            if (useNewRouter) {
                bundleKey.keyType = NEW_ROUTER_KEY
            }
        }

        // A dev URL forces single-module loading. Here useNewRouter alone decides dev host reuse,
        // and isReuse has no effect.
        if (isDebugUrl(debugUrl)) {
            info.disposeInstanceConfig.loadMode = DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE
            val result = getDevReactHostUsingCache(application, useNewRouter, debugUrl, mBundleName, drnTraceId)
            val cacheState = result.first
            val devEngine = result.second
            val curEngineState = result.third
            initReactHost(devEngine, info.drnContainer, curEngineState, traceParam, cacheState, bundleKey, drnTraceId)
            return devEngine
        }

        Logger.logTagged(TAG, "getReactHost: bundleKey is :$bundleKey")
        if (isReuse || useNewRouter) {
            // Reuse and new-router lookups share this pooled path.
            val reactHostDelegate = DRNEngine.getReactHostPool().fetchReactHost(bundleKey, useNewRouter)
            if (null != reactHostDelegate) {
                Logger.logTagged(TAG, "getReactHost: hit reusable Engine :$reactHostDelegate")
                // An engine state above 1 counts as reused; a state of 1 or below counts as
                // preloaded.
                val engineState = if (reactHostDelegate.getEngineState() > 1) "REUSE" else "PRELOAD"
                // Cache style codes used here: 0 new, 1 preloaded base, 2 biz preloaded, 3 reuse,
                // 4 new router.
                var cacheState = 3
                if (useNewRouter) {
                    cacheState = 4
                }
                initReactHost(
                    reactHostDelegate,
                    info.drnContainer, engineState, traceParam, cacheState, bundleKey, drnTraceId
                )
                // The host is put back under the same key, so later lookups with that key find it
                // again.
                DRNEngine.getReactHostPool().putReactHost(bundleKey, reactHostDelegate)
                return reactHostDelegate
            }
            Logger.logTagged(TAG, "getReactHost: there is no reusable engine, create a new one and return it.")
            // A fresh host here loads only base and common bundles, with no biz URLs.
            val tempReactHostDelegate = createReactHostWithSource(
                drnTraceId, application, isDebug = false, info.disposeInstanceConfig.baseUrl, commonBundleUrl
            )
            tempReactHostDelegate?.also {
                DRNEngine.getReactHostPool().putReactHost(bundleKey, it)
                // The new router wins over reuse. For example, both true gives 4, and reuse alone
                // gives 3.
                val cacheStyle = if (useNewRouter) 4 else if (isReuse) 3 else 0
                initReactHost(it, info.drnContainer, "EMPTY", traceParam, cacheStyle, bundleKey, drnTraceId)
            }
            return tempReactHostDelegate
        } else {
            // Non-reuse path: take a preloaded host for the key, or create one.
            val reactHostDelegate = DRNEngine.getReactHostPool().fetchPreloadReactHost(bundleKey)
            val reactHostDelegateInner = reactHostDelegate ?: run {
                // return@run returns only from the run block, and its value becomes
                // reactHostDelegateInner, which may be null.
                return@run createReactHostWithSource(
                    drnTraceId, application, false, info.disposeInstanceConfig.baseUrl, commonBundleUrl
                )
            }
            
            var engineState = "NOT_REUSE"
            // Any positive engine state is reported as PRELOAD, whether the host was fetched or
            // just created.
            if (reactHostDelegateInner != null && reactHostDelegateInner.getEngineState() > 0) {
                engineState = "PRELOAD"
            }
            Logger.logTagged("DRNInstanceManager", "getReactHost is not reuse, engine state is $engineState")

            val reactNativeCovered = reactHostDelegateInner?.isBizBundlePreloaded == true

            // A biz-preloaded host gives 2 whatever its engine state. Otherwise PRELOAD gives 1,
            // else 0.
            val cacheStyle = if (reactNativeCovered) 2 else if (engineState == "PRELOAD") 1 else 0
            Logger.logTagged("DRNInstanceManager", "getReactHost cur engine style is : $cacheStyle")
            
            initReactHost(
                reactHostDelegateInner, info.drnContainer, engineState, traceParam, cacheStyle, bundleKey, drnTraceId
            )
            return reactHostDelegateInner
        }
    }

    /**
     * Debug mode Use isReuse to distinguish with cacheKey.
     */
    private fun getDevReactHostUsingCache(
        context: Context,
        isReuse: Boolean,
        url: String,
        bundleName: String,
        drnTraceId: String?
    ): Triple<Int, DRNReactHostDelegate?, String?> {
        // The isReuse parameter receives the caller's useNewRouter flag.
        var curEngineState: String?
        var cacheState: Int
        var devEngine: DRNReactHostDelegate?
        if (isReuse) {
            Logger.logTagged("DRNInstanceManager", "getReactHost isDebug , is reuse ")
            cacheState = 4
            // Reuse goes through the per-bundle dev cache and passes no common URL.
            devEngine = getOrCreateDevReactHost(
                bundleName, context, isDebug = true, url, null
            )
            curEngineState = if ((devEngine?.getEngineState() ?: 0) > 1) "REUSE" else "EMPTY"
        } else {
            Logger.logTagged("DRNInstanceManager", "getReactHost isDebug , not reuse ")
            cacheState = 0
            // Without reuse, every call builds a new, uncached dev host with no common bundle.
            devEngine = createReactHostWithSource(
                drnTraceId, context, isDebug = true, url, null
            )
            curEngineState = "EMPTY"
        }
        return Triple(cacheState, devEngine, curEngineState)
    }

    private fun isDebugUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.path == "/dev"
    }

    /**
     * Order: bindBundleKey(bundleKey) first, then tracking, setStyle, marking in use, attaching the container, and
     * finally the delayed preload check. With a null host only tracking and the preload check run.
     */
    fun initReactHost(
        reactHost: DRNReactHostDelegate?, containerInInstance: DRNContainer?,
        engineState: String?, traceParam: HashMap<String, Any?>, cacheStyle: Int,
        bundleKey: BundleKey, drnTraceId: String?
    ) {
        // Binding happens even when no container is given.
        reactHost?.bindBundleKey(bundleKey)
        Logger.logTagged("DRNInstanceManager", "DRNRenderTrace initReactHost traceId=$drnTraceId reactHost=$reactHost engineState=$engineState")
        containerInInstance?.apply {
            TrackerPerformance.recordEvent(this.getFTraceId(), "GetEngineEnd", System.currentTimeMillis(), "NA", "stage", "")
        }
        containerInInstance?.onPerformanceItem("getEngineEnd", System.currentTimeMillis())
        containerInInstance?.onEngineState(engineState ?: "")
        traceParam["engine_state"] = engineState ?: ""
        // Null values are dropped because the recorded map holds only non-null values.
        traceImpl.recordEvent("tech_drn_get_engine_state", HashMap<String, Any>().apply { traceParam.forEach { (k, v) -> if (v != null) put(k, v) } })
        reactHost?.setStyle(cacheStyle)
        reactHost?.let {
            DRNEngine.getReactHostPool().cacheReactHost(it)
        }
        if (containerInInstance != null) {
            reactHost?.attachContainer(containerInInstance)
        }
        // Preload business bundles if enabled.
        UiThreadUtil.runOnUiThread({
            // Runs 300 ms later on the UI thread, even when the host is null. Any resulting engine
            // build is handed to the executor by prepareBizReactHost.
            preloadBizIfEnabled(bundleKey)
        }, 300)
    }

    /**
     * Fetches the offline preload package. Only onPreloadLoaded acts: it passes the URLs and meta
     * on. Errors are only logged, and onBundleLoaded is ignored.
     */
    fun preloadBiz(context: Context, bundleName: String) {
        val isDebug = false
        DRNOfflineBundleProcessor.loadPreloadBundle(bundleName, "", 0, object : DRNOfflineBundleProcessor.LoadDRNOfflinePkgListener {
            override fun onPreloadLoaded(urls: List<String>, meta: DrnBundleMeta?) {
                Logger.logTagged(TAG, "onPreLoadSuccess() called with: config = $urls")
                prepareBizReactHost(context, isDebug, bundleName, urls, meta)
            }

            override fun onLoadError(errorCode: Int, errorMsg: String, errorTitle: String) {
                Logger.logTagged(TAG, "onError() called with: errorCode = $errorCode, errorMsg = $errorMsg, errorTitle = $errorTitle")
            }

            override fun onBundleLoaded(config: DRNInstanceConfig, meta: DrnBundleMeta?) {
            }
        })
    }

    fun preCreateCommonEngine(
        commonVersion: String,
        application: Context,
        debug: Boolean
    ) {
        // With a non-empty commonVersion, one pending common pre-creation is consumed and the
        // stored common path is used. Otherwise it is null and no common bundle loads.
        val bundleName = let {
            if (commonVersion.isNotEmpty()) {
                DRNEngine.preCreateCommonCount.decrementAndGet()
                DRNEngine.commonBundleName.get()
            } else null
        }
        val version = DRNEngine.baseBundleUrl.get()

        // The uptime suffix keeps the keys of successive preloaded hosts distinct.
        val bundleKey = BundleKey(
            "", version, "PRELOAD_" + SystemClock.uptimeMillis(),
            -1, commonVersion, null
        )

        var baseBuildVersion: Long = 0
        // The build version written onto the host at creation is whatever this callback has
        // assigned by then, or 0.
        DRNBundleManager.getBaseBundle {
            baseBuildVersion = it.data?.buildMeta?.buildVersion ?: 0
            DRNEngine.traceIdCounter.set(baseBuildVersion)
            Logger.logTagged(TAG, "baseBuildVersion：$baseBuildVersion")
        }

        Logger.logTagged(TAG, "async Pre-created Engine，bundle key is:$bundleKey")
        val reactHostDelegate =
            createReactHost(application, debug, DRNEngine.baseBundleName.get(), bundleName)
        reactHostDelegate?.also {
            DRNEngine.getReactHostPool().putReactHost(bundleKey, it)
            it.baseBuildVersion.set(baseBuildVersion)
        }
    }

    /**
     * Stores the base bundle's version, path and build version. A missing version falls back to a
     * fixed default string and a missing path stays empty. It then starts preCount base-only hosts
     * and, when a common version is known, the pending common ones.
     */
    fun fetchBaseBundle(preCount: Int) {
        var basePath = ""
        var baseVersion = ""
        DRNBundleManager.getBaseBundle {
            // The path is read from the first module entry only.
            if (!it.data?.moduleMap.isNullOrEmpty()) {
                basePath = it.data?.moduleMap?.get(0)?.absolutePath ?: ""
            }
            baseVersion = it.data?.version ?: "0.7702.1"
            val baseBuildVersion = it.data?.buildMeta?.buildVersion ?: 0
            DRNEngine.baseBundleUrl.set(baseVersion)
            DRNEngine.baseBundleName.set(basePath)
            DRNEngine.traceIdCounter.set(baseBuildVersion)
            // Each call passes an empty common version, so these hosts load no common bundle and
            // do not decrement the pending count.
            for (i in 0 until preCount) {
                Logger.logTagged(
                    "DRNInstanceManager",
                    "getBaseBundle() called preCount:$preCount" + ", curThread:${Thread.currentThread()},baseBuildVersion:$baseBuildVersion"
                )
                DRNEngine.getApplication()?.let {
                    // prepareCommonReactHost checks the base fields just set. With an empty path
                    // nothing is created.
                    prepareCommonReactHost(it, false)
                }
            }

            if (DRNEngine.commonBundlePath.get().isNotEmpty()) {
                // The range bound is read once here, so decrements made by the executor during the
                // loop do not shorten it.
                for (i in 0 until DRNEngine.preCreateCommonCount.get()) {
                    Logger.logTagged(
                        "DRNInstanceManager",
                        "getBaseBundle() called preload common"
                    )
                    DRNEngine.getApplication()?.let {
                        prepareCommonReactHost(it, false, DRNEngine.commonBundlePath.get())
                    }
                }
            }
        }
    }

    /**
     * Stores the third-party dependency bundle's fields: its version into commonBundlePath and its
     * file path into commonBundleName. preCreateCommonEngine reads both back. It then starts the
     * pending common pre-creations.
     */
    fun fetchCommonBundle() {
        var commonPath = ""
        var commonVersion = ""
        DRNBundleManager.getThirdPartyDependencyBundle {
            Logger.logTagged("DRNInstanceManager", "getCommonBundle() finished")
            if (!it.data?.moduleMap.isNullOrEmpty()) {
                commonPath = it.data?.moduleMap?.get(0)?.absolutePath ?: ""
            }
            val lastUpdateTime = it.data?.buildMeta?.buildVersion ?: 0
            commonVersion = it.data?.version ?: ""
            DRNEngine.commonBundlePath.set(commonVersion)
            DRNEngine.commonBundleName.set(commonPath)
            DRNEngine.lastUpdateTime.set(lastUpdateTime)
            // Like the loop in fetchBaseBundle, the count is read once when the range is built.
            for (i in 0 until DRNEngine.preCreateCommonCount.get()) {
                Logger.logTagged(
                    "DRNInstanceManager",
                    "getCommonBundle() called, curThread:${Thread.currentThread()}"
                )
                DRNEngine.getApplication()?.let {
                    prepareCommonReactHost(it, false, DRNEngine.commonBundlePath.get())
                }
            }
        }
    }

    fun prepareCommonReactHost(
        application: Context,
        debug: Boolean,
        commonVersion: String = ""
    ) {
        // Nothing is queued until fetchBaseBundle has stored both a base path and a base version.
        if (DRNEngine.baseBundleName.get().isNotEmpty() && DRNEngine.baseBundleUrl.get()
                .isNotEmpty()
        ) {
            // async Pre-created Engine.
            executor.execute {
                preCreateCommonEngine(commonVersion, application, debug)
            }
        }
    }

    fun prepareBizReactHost(
        context: Context, isDebug: Boolean, bundleName: String, bizBundle: List<String?>, meta: DrnBundleMeta?
    ) {
        Logger.logTagged(
            TAG,
            "prepareBizReactHost() called with: context = $context, isDebug = $isDebug, bizBundle = $bizBundle, bundleName = $bundleName"
        )
        executor.execute {
            // The list is cast as is, without checking its elements.
            preCreateBizEngine(meta, bundleName, context, isDebug, bizBundle as List<String>)
        }
    }

    /**
     * Any failure while reading the trace id yields null, and the routes begun then become preload
     * routes.
     */
    private fun getDrnTraceId(info: DRNInstanceInfo): String? {
        return try {
            info.drnContainer?.getDRNTraceId()
        } catch (_: Throwable) {
            null
        }
    }

    private fun beginLifecycle(traceId: String?, reasonName: String): Long {
        val attemptId = runCatching {
            // valueOf throws for an unknown reason name. Any failure is logged and returns 0.
            val reason = ReactLifecycleRouteRegistry.LifecycleReason.valueOf(reasonName)
            if (traceId.isNullOrEmpty()) {
                ReactLifecycleRouteRegistry.beginPreloadRoute(reason)
            } else {
                ReactLifecycleRouteRegistry.beginPageRoute(traceId, reason)
            }
        }.getOrElse { error ->
            Logger.logTagged(TAG, "beginLifecycleAttempt skipped: ${error.javaClass.simpleName} ${error.message}")
            0L
        }
        return attemptId
    }

    /**
     * Returns the route id, or 0 when the URL is empty or the registry fails. Both cases report
     * the same diagnostic when a trace id exists.
     */
    private fun beginBundleTrace(url: String?, traceId: String?, bundleKind: String?): Long {
        if (url.isNullOrEmpty()) {
            traceId?.let {
                DRNBusinessMarker.reportDiagnostic(it, "TRACE_ROUTE_SOURCE_URL_EMPTY")
            }
        }
        if (url.isNullOrEmpty()) {
            return 0
        }
        return runCatching {
            // The normalized path may be null and is passed on as is.
            val normalizedPath = BundlePathNormalizer.normalizeOrNull(url)
            if (traceId.isNullOrEmpty()) {
                BundleTraceRouteRegistry.beginPreloadWithBundlePath(bundleKind, url, normalizedPath)
            } else {
                BundleTraceRouteRegistry.beginPageTraceWithBundlePath(traceId, bundleKind, url, normalizedPath)
            }
        }.getOrElse {
            traceId?.let {
                DRNBusinessMarker.reportDiagnostic(it, "TRACE_ROUTE_SOURCE_URL_EMPTY")
            }
            0L
        }
    }

    fun release() {
    }

    private val TAG = "DRNInstanceManager"

    /**
     * Key types written onto BundleKey.keyType by getReactHost.
     */
    private val REUSE_KEY = "reuse"
    private val NEW_ROUTER_KEY = "new_router"

}
