/*
 * Builds React Native-backed DRN pages. Every render entry point ends in renderView, which creates
 * a DRNView with its container delegate, then either fetches an offline bundle first
 * (findOfflineBundle) or goes straight to createSurface. createSurface obtains a react host from
 * DRNInstanceManager, waits for its context when the host is still preloading, and hands over to
 * loadBusinessBundle, which loads the configured bundle URLs and starts the surface. A remote
 * switch selects either the non-V2 path (loadBundles, then immediate surface creation on the
 * container) or realLoadV2. In realLoadV2, a per-container load generation and a
 * PreparedSurfaceStartGate start the surface only after main-thread preparation and all bundle
 * loads have both finished. The render and reload entry points catch exceptions and turn them into
 * ExceptionRequest dispatches and ReactInstanceLoadedListener.onError codes.
 */
package com.didi.drn

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.container.ContainerType
import com.didi.drn.container.DRNFragment
import com.didi.drn.container.DRNView
import com.didi.drn.container.InternalDRNContainerDelegate
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.core.DRNInstanceManager
import com.didi.drn.core.ReloadRemoveExecutionHandler
import com.didi.drn.core.RemoveExecutionHandler
import com.didi.drn.datamodel.BundleKey
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.DRNInstanceState
import com.didi.drn.exception.DRNExceptionUtils
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.DRNException
import com.didi.drn.exception.type.DRNJavaFatalException
import com.didi.drn.exception.type.DRNNetWorkException
import com.didi.drn.exception.type.ExceptionFrom
import com.didi.drn.exception.type.ExceptionSource
import com.didi.drn.offline.DRNOfflineBundleProcessor
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.trace.marker.DRNBusinessMarker
import com.didi.drn.trace.util.BundlePathNormalizer
import com.didi.drn.util.Const
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackerPerformance
import com.didi.drn.util.Utils
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.facebook.drn.trace.BundleTraceRouteRegistry
import com.facebook.drn.trace.DRNRouteAwareJSBundleLoader
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.runtime.DRNReactHostDelegate
import com.facebook.react.runtime.JSBundleLoadCallback
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds no state apart from the TAG constant. Every render, reload and load step receives its
 * config, view, container and trace id as arguments, so concurrent pages interact only through the
 * react host and container objects they share.
 */
object DRNInstance {
    const val TAG = "DRNInstance"

    /**
     * Page-type entry that reports progress through a ReactInstanceLoadedListener instead of a
     * DRNDelegate. The config passes through normalizeConfig, which returns it unchanged. The
     * resulting DRNView is wrapped in a DRNFragment together with the config's keyboard-avoiding
     * flag and mode.
     */
    @JvmStatic
    @UiThread
    fun renderInFragment2(
        context: Context,
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?,
    ): DRNFragment {
        Logger.logTagged(TAG, "renderInFragment start ...,origin:$config")
        val instanceConfig = normalizeConfig(config)
        Logger.logTagged(TAG, "renderInFragment start ...,transf:$instanceConfig")
        val drnView =
            renderView(context, instanceConfig, ContainerType.Page, listener, null)
        return DRNFragment(drnView, instanceConfig.mIsKeyboardAvoiding, instanceConfig.mIsKeyboardAvoidingMode)
    }

    @Deprecated(
        message = "Use renderInFragment(context, config, delegate: DRNDelegate?) instead.",
        replaceWith = ReplaceWith(
            "renderInFragment(context, config, delegate as DRNDelegate?)",
            "com.didi.drn.DRNInstance.renderInFragment",
            "com.didi.drn.business.delegate.DRNDelegate"
        )
    )
    /**
     * Forwards to renderInFragmentWithDelegate, which takes the business delegate as a
     * DRNDelegate. No ReactInstanceLoadedListener is involved, and the execution handler is
     * renderView's default ReloadRemoveExecutionHandler.
     */
    @JvmStatic
    @UiThread
    fun renderInFragmentBusinessDelegate(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNBusinessDelegate
    ): DRNFragment {
        return renderInFragmentWithDelegate(context, config, delegate)
    }

    @Deprecated(
        message = "Use renderInFragment(context, config, delegate: DRNDelegate, executionHandler) instead.",
        replaceWith = ReplaceWith(
            "renderInFragment(context, config, delegate as DRNDelegate, executionHandler)",
            "com.didi.drn.DRNInstance.renderInFragment",
            "com.didi.drn.business.delegate.DRNDelegate"
        )
    )
    /**
     * Same as the method above, but keeps the caller's RemoveExecutionHandler instead of the
     * default ReloadRemoveExecutionHandler that renderView would otherwise supply.
     */
    @JvmStatic
    @UiThread
    fun renderInFragmentBusinessDelegateWithHandler(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNBusinessDelegate,
        executionHandler: RemoveExecutionHandler,
    ): DRNFragment {
        return renderInFragmentWithHandler(context, config, delegate, executionHandler)
    }

    /**
     * Delegate-based page entry. The delegate may be null, in which case renderView skips
     * setDRNDelegate and the container delegate runs without one. No listener is passed, and the
     * handler is renderView's default.
     */
    @JvmStatic
    @UiThread
    fun renderInFragmentWithDelegate(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNDelegate?
    ): DRNFragment {
        Logger.logTagged(TAG, "renderInFragment start ...,origin:$config")
        val instanceConfig = normalizeConfig(config)
        Logger.logTagged(TAG, "renderInFragment start ...,transf:$instanceConfig")
        val drnView =
            renderView(context, instanceConfig, ContainerType.Page, null, delegate)
        return DRNFragment(drnView,instanceConfig.mIsKeyboardAvoiding, instanceConfig.mIsKeyboardAvoidingMode)
    }

    /**
     * Like renderInFragmentWithDelegate, but the delegate is required and the given
     * RemoveExecutionHandler is handed to the InternalDRNContainerDelegate that renderView
     * creates.
     */
    @JvmStatic
    @UiThread
    fun renderInFragmentWithHandler(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNDelegate,
        executionHandler: RemoveExecutionHandler,
    ): DRNFragment {
        Logger.logTagged(TAG, "renderInFragment start ...,origin:$config")
        val instanceConfig = normalizeConfig(config)
        Logger.logTagged(TAG, "renderInFragment start ...,transf:$instanceConfig")
        val drnView =
            renderView(
                context,
                instanceConfig,
                ContainerType.Page,
                null,
                delegate,
                executionHandler
            )
        return DRNFragment(
            drnView,
            instanceConfig.mIsKeyboardAvoiding,
            instanceConfig.mIsKeyboardAvoidingMode
        )
    }

    @Deprecated(
        message = "This method is Deprecated(已废弃，替代方法参考replaceWith)",
        replaceWith = ReplaceWith(
            expression = "DRNInstance.renderInView(context:Context, config: DRNInstanceConfig, delegate: DRNDelegate)",
            imports = ["com.didi.drn.DRNInstance"]
        )
    )
    /**
     * Listener-based view entry. Unlike the fragment variants it does not call normalizeConfig,
     * which changes nothing while normalizeConfig returns its argument as is. It returns the bare
     * DRNView created with ContainerType.View.
     */
    @JvmStatic
    @UiThread
    fun renderInView2(
        context: Context,
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?,
    ): DRNView {
        return renderView(context, config, ContainerType.View, listener, null)
    }

    @Deprecated(
        message = "Use renderInView(context, config, delegate: DRNDelegate?) instead.",
        replaceWith = ReplaceWith(
            "renderInView(context, config, delegate as DRNDelegate)",
            "com.didi.drn.DRNInstance.renderInView",
            "com.didi.drn.business.delegate.DRNDelegate"
        )
    )
    /**
     * Forwards to renderInViewWithHandler with the business delegate used as a DRNDelegate, so
     * that method's default ReloadRemoveExecutionHandler applies.
     */
    @JvmStatic
    @UiThread
    fun renderInViewBusinessDelegate(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNBusinessDelegate
    ): DRNView {
        return renderInViewWithHandler(context, config, delegate)
    }

    @Deprecated(
        message = "Use renderInView(context, config, delegate: DRNDelegate, removeExecutionHandler) instead.",
        replaceWith = ReplaceWith(
            "DRNInstance.renderInView(context, config, delegate as DRNDelegate, removeExecutionHandler)",
            "com.didi.drn.DRNInstance",
            "com.didi.drn.business.delegate.DRNDelegate"
        )
    )
    /**
     * Forwards unchanged to renderInViewWithHandler. Both methods default the handler to a new
     * ReloadRemoveExecutionHandler when a Kotlin caller omits it.
     */
    @JvmStatic
    @UiThread
    fun renderInViewBusinessDelegateWithHandler(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNBusinessDelegate,
        removeExecutionHandler: RemoveExecutionHandler = ReloadRemoveExecutionHandler()
    ): DRNView {
        return renderInViewWithHandler(
            context,
            config,
            delegate,
            removeExecutionHandler
        )
    }

    /**
     * Nullable-delegate view entry. It passes explicitly the same kind of
     * ReloadRemoveExecutionHandler that renderView would use by default, and no listener.
     */
    @JvmStatic
    @UiThread
    fun renderInViewWithDelegate(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNDelegate?
    ): DRNView {
        return renderView(
            context, config, ContainerType.View, null, delegate,
            ReloadRemoveExecutionHandler()
        )
    }

    /**
     * View entry with a required delegate and a caller-chosen execution handler; no listener is
     * passed, so page progress reaches the caller through the delegate's container rather than
     * through onRootViewCreated.
     */
    @JvmStatic
    @UiThread
    fun renderInViewWithHandler(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNDelegate,
        removeExecutionHandler: RemoveExecutionHandler = ReloadRemoveExecutionHandler()
    ): DRNView {
        return renderView(
            context,
            config,
            ContainerType.View,
            null,
            delegate,
            removeExecutionHandler
        )
    }

    /**
     * Central entry that builds the container delegate and DRNView, starts either the
     * offline-bundle fetch or surface creation, and returns the view at once; the page content
     * appears asynchronously. Exceptions thrown synchronously on the way are caught and dispatched
     * as a DRNJavaFatalException against this view. These include an uninitialized engine, an
     * invalid config from validateConfig, or a failure while obtaining the host. The caller still
     * gets the DRNView back in that case. Failures that happen later are reported from the
     * callbacks that meet them.
     */
    @JvmStatic
    @UiThread
    fun renderView(
        context: Context,
        config: DRNInstanceConfig,
        containerType: ContainerType,
        listener: ReactInstanceLoadedListener?,
        delegate: DRNDelegate?,
        removeExecutionHandler: RemoveExecutionHandler = ReloadRemoveExecutionHandler()
    ): DRNView {
        Logger.logTagged(TAG, config.toString())
        // This delegate wraps the config and execution handler and serves as the DRNView's
        // container. Its trace id, open-page time and container state feed the load calls below.
        val oldDelegate = InternalDRNContainerDelegate(
            config,
            removeExecutionHandler,
        )
        // Only attaches a DRNDelegate when one is given; the listener-based entries pass null
        // here.
        delegate?.apply { oldDelegate.setDRNDelegate(delegate) }
        val drnView = DRNView(context, containerType, oldDelegate)
        // Gives the view an instance info built from the raw config before anything can throw, so
        // the error dispatch in the catch below refers to a view that already holds its bundle
        // key. The key has the business, base, build and common versions and the bundle name, with
        // no bundle meta. Origin and dispose config are the same object at this point.
        drnView.fetchArguments(
            DRNInstanceInfo(
                config,
                config,
                DRNInstanceState.UNKNOWN,
                drnView,
                drnView,
                null,
                BundleKey(
                    config.businessVersion,
                    config.baseVersion,
                    config.mBundleName,
                    config.buildVersion,
                    config.commonVersion,
                    null
                )
            ),
            null
        )

        // Start time of this render. On the offline path it becomes the startTime that
        // findOfflineBundle subtracts from the fetch end time to get the download time; on the
        // direct path it is passed to createSurface as h5StartTime.
        val rnEnvInitTime = System.currentTimeMillis()
        try {
            // The DRNException thrown here is caught below, and its own title becomes the
            // dispatched title.
            if (!DRNEngine.isInitialized()) {
                //未初始化DRN引擎
                throw DRNException(
                    "DRN Engine is not installed",
                    "DRN引擎错误（引擎未启动）",
                    true,
                    ExceptionSource.JAVA,
                    ExceptionFrom.DRN_CONTAINER
                )
            }

            // Offline configs fetch the bundle first. The surface is created only from
            // findOfflineBundle's success callback, which runs either on the processor's callback
            // thread or posted to the UI thread.
            if (config.isOffLineUsed) {
                findOfflineBundle(
                    config,
                    rnEnvInitTime,
                    drnView,
                    context,
                    oldDelegate.currentTraceId(),
                    oldDelegate.getOpenPageTime(),
                    if (oldDelegate.getContainerState() < 2) {
                        // A container state below 2 yields 0, and anything else yields 1; for
                        // example, state 3 gives 1. The value travels as findOfflineBundle's
                        // isBackground and reaches createSurface as isOffLineBundle.
                        0
                    } else {
                        1
                    },
                    0,
                    listener
                )
            } else {
                // A fresh instance info replaces the one fetched above. With no offline step, the
                // dispose config is the caller's config itself and there is no extra JSON.
                val drnInstanceInfo = DRNInstanceInfo(
                    config,
                    config,
                    DRNInstanceState.UNKNOWN,
                    drnView,
                    drnView,
                    null,
                    BundleKey(
                        config.businessVersion,
                        config.baseVersion,
                        config.mBundleName,
                        config.buildVersion,
                        config.commonVersion,
                        null
                    )
                )
                drnView.fetchArguments(drnInstanceInfo, null)
                // Arguments map by position: the open-page time becomes initRuntimeStartTime, the
                // container-state flag becomes isOffLineBundle, isReCreate is 0 for a first
                // render, and rnEnvInitTime is passed as h5StartTime.
                createSurface(
                    context,
                    drnInstanceInfo,
                    oldDelegate.currentTraceId(),
                    oldDelegate.getOpenPageTime(),
                    if (oldDelegate.getContainerState() < 2) {
                        // Same mapping as on the offline branch: container state below 2 gives 0,
                        // otherwise 1.
                        0
                    } else {
                        1
                    },
                    0,
                    listener,
                    rnEnvInitTime
                )
                Logger.logTagged(TAG, "renderInView is rnEnvInitTime")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Title choice: a DRNException keeps its own title. An IllegalStateException, as
            // thrown by validateConfig, uses its message, or the fixed view-creation text when the
            // message is null. Anything else uses that fixed text.
            val title = when(e) {
                is DRNException -> e.title
                is IllegalStateException -> e.message ?: "DRN引擎错误（视图创建阶段发生错误）"
                else -> "DRN引擎错误（视图创建阶段发生错误）"
            }
            // The dispatch carries the view, so the error is tied to this page, and it is tagged
            // internalRenderInView as its origin.
            ExceptionDistributionCenter.dispatch(
                ExceptionRequest(
                DRNJavaFatalException(e.message, title),
                drnView,
                DRNExceptionUtils.offerExtra(true, "internalRenderInView")
            ),)
        }
        Logger.logTagged(TAG, "renderInView is finished")
        return drnView
    }

    /**
     * Returns its argument as is; the fragment entries call it and the view entries do not.
     */
    private fun normalizeConfig(config: DRNInstanceConfig): DRNInstanceConfig {
        return config
    }

    /**
     * Checks in order that the URL list, moduleName and bundleName are not empty. The first
     * failing check calls listener.onError(-100), logs, and throws an IllegalStateException with
     * the same message. The result is therefore true whenever the method returns, and
     * createSurface's guarded body runs only for a valid config. The thrown message later becomes
     * the dispatched error title.
     */
    fun validateConfig(
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?,
    ): Boolean {
        if (config.url().isEmpty()) {
            listener?.onError(-100)
            Logger.log("DRN链接参数错误（url参数不合法）")
            throw IllegalStateException("DRN链接参数错误（url参数不合法）")
        }
        if (config.moduleName.isEmpty()) {
            listener?.onError(-100)
            Logger.log("DRN链接参数错误（moduleName为空）")
            throw IllegalStateException("DRN链接参数错误（moduleName为空）")
        }
        if (config.mBundleName.isEmpty()) {
            listener?.onError(-100)
            Logger.log("DRN链接参数错误（bundleName为空）")
            throw IllegalStateException("DRN链接参数错误（bundleName为空）")
        }
        return true
    }

    /**
     * Adds a business marker for one bundle load step. The stage name comes from getLoadStageName,
     * so loadMode 1 (base path) and unknown modes record nothing. For example, loadMode 3 with
     * status END marks DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE END, with the route id as a string and the
     * normalized path.
     */
    private fun reportBundleTrace(
        traceId: String,
        loadMode: Int,
        traceRouteId: Long,
        status: String,
        url: String?
    ) {
        val stageName = getLoadStageName(loadMode) ?: return
        DRNBusinessMarker.mark(traceId, stageName, status, traceRouteId = traceRouteId.toString(), path = url)
    }

    /**
     * Registers a page trace route for one bundle URL, with its type name, raw URL and normalized
     * path, and returns its id. Any Throwable from the registry produces a diagnostic marker and
     * route id 0, so loading still goes on without a registered route.
     */
    private fun getTraceRouteId(traceUrl: String, traceId: String, loadMode: Int): Long {
        val typeName = getBundleTypeName(loadMode)
        return try {
            BundleTraceRouteRegistry.beginPageTraceWithBundlePath(
                traceId,
                typeName,
                traceUrl,
                BundlePathNormalizer.normalizeOrNull(traceUrl)
            )
        } catch (throwable: Throwable) {
            DRNBusinessMarker.reportDiagnostic(traceId, "TRACE_ROUTE_SOURCE_URL_EMPTY")
            0L
        }
    }

    /**
     * Both loaders assign 2 to third-party base paths, 1 to DRN base paths and 3 to everything
     * else, so their calls never produce "unknown" here.
     */
    private fun getBundleTypeName(loadMode: Int): String = when (loadMode) {
        1 -> "base"
        2 -> "common"
        3 -> "biz"
        else -> "unknown"
    }

    /**
     * Only common (2) and biz (3) loads have a stage name; the null for base and other modes makes
     * reportBundleTrace return early.
     */
    private fun getLoadStageName(loadMode: Int): String? = when (loadMode) {
        2 -> "DRN_COMMON_BUNDLE_LOAD_AND_EXECUTE"
        3 -> "DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE"
        else -> null
    }

    /**
     * Loads a container's page again (its reload): the surface is re-created with the container's
     * instance info; onLoaded runs once the root view is there.
     */
    internal fun loadPage(
        context: Context,
        drnInstanceInfo: DRNInstanceInfo,
        traceId: String,
        h5StartTime: Long,
        isOffLineBundle: Int,
        onLoaded: () -> Unit,
        initRuntimeStartTime: Long
    ) {
        reCreateSurface(
            context, drnInstanceInfo, traceId, initRuntimeStartTime, isOffLineBundle,
            object : ReactInstanceLoadedListener {
                override fun onRootViewCreated(rootView: DRNView) {
                    onLoaded()
                }

                // Failures are only logged here and onLoaded is not called; the error reporting
                // comes from the dispatches made along the reload path.
                override fun onError(errorCode: Int) {
                    Logger.logTagged(TAG, "loadPage failed, errorCode=$errorCode")
                }
            },
            h5StartTime
        )
    }

    /**
     * Rebuilds the page for an existing instance info on the reload path, with isReCreate 1.
     * Offline configs go back through findOfflineBundle with isReload 1, which fetches the bundle
     * again and builds a new instance info. Other configs reuse the instance info after its
     * initial properties are rebuilt. Exceptions raised synchronously are dispatched without a
     * view and with a retry-failed title.
     */
    fun reCreateSurface(
        context: Context,
        drnInstanceInfo: DRNInstanceInfo,
        traceId: String,
        initRuntimeStartTime: Long,
        isOffLineBundle: Int,
        listener: ReactInstanceLoadedListener?,
        h5StartTime: Long,
    ) {
        // The origin config decides the path, not the dispose config that an earlier offline fetch
        // may have produced.
        val instanceConfig = drnInstanceInfo.originInstanceConfigAlias
        drnInstanceInfo.disposeInstanceConfigAlias
        try {
            if (instanceConfig.isOffLineUsed) {
                // With no root view nothing is started and the listener is never called.
                val drnView = drnInstanceInfo.drRootViewAlias
                drnView?.apply {
                    // Argument mapping: h5StartTime becomes findOfflineBundle's startTime (the
                    // base of the download time), initRuntimeStartTime becomes its
                    // pageViewTimestamp, and isOffLineBundle becomes its isBackground.
                    findOfflineBundle(
                        instanceConfig, h5StartTime,
                        this, context, traceId, initRuntimeStartTime, isOffLineBundle, 1,
                        listener
                    )
                }
            } else {
                // Rebuilds the dispose config's initial properties from the origin config's
                // initialBundle before the surface is created again. If Arguments.fromBundle
                // returns something other than a WritableNativeMap, the cast throws a
                // ClassCastException, which the catch below dispatches.
                drnInstanceInfo.disposeInstanceConfigAlias.initialProperties =
                    Arguments.fromBundle(
                        drnInstanceInfo.originInstanceConfigAlias.initialBundle
                    ) as WritableNativeMap
                createSurface(
                    context, drnInstanceInfo, traceId, initRuntimeStartTime,
                    isOffLineBundle, 1, listener, h5StartTime
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Same title rule as renderView, minus the DRNException case: an
            // IllegalStateException's message, or the fixed retry-failed text.
            val title = if (e is IllegalStateException) e.message ?: "DRN引擎错误（重试失败)" else "DRN引擎错误（重试失败)"
            ExceptionDistributionCenter.dispatch(
                ExceptionRequest(DRNJavaFatalException(e.message, title),null,
                    DRNExceptionUtils.offerExtra(true, "reCreateSurface")
                )
            )
        }
    }

    /**
     * Fetches the offline bundle for config through DRNOfflineBundleProcessor. On success it
     * builds an instance info whose dispose config is the processor's offlineConfig and creates
     * the surface with it. On failure it keeps the raw config, dispatches a DRNNetWorkException
     * and calls listener.onError(-400) without creating a surface. The code does not assume that
     * the callbacks arrive on the UI thread.
     */
    private fun findOfflineBundle(
        config: DRNInstanceConfig,
        startTime: Long,
        dRNView: DRNView,
        context: Context,
        traceId: String,
        pageViewTimestamp: Long,
        isBackground: Int,
        isReload: Int,
        listener: ReactInstanceLoadedListener?
    ) {
        // Captured by the success callback and set there to endTime - startTime. For example, a
        // render started at 1000 ms whose fetch ended at 1350 ms records 350.
        var bundleDownLoadTime = 0L
        dRNView.onPerformanceItem("bizBundleRequestStart", System.currentTimeMillis())
        // The stage is read back in onBundleLoaded, which copies it to offlineConfig and advances
        // it to get_engine.
        config.mCurrentStage = "bundle_fetch_biz"
        TrackerPerformance.recordEvent(dRNView.getFTraceId(), "FetchBundleStart", System.currentTimeMillis(), "NA", "stage", "")
        // One id per fetch, shared by the START, END and FAIL markers, with the source telling a
        // reload (isReload 1) from an open-page fetch.
        val attemptId = DRNOfflineBundleProcessor.generateAttemptId()
        val markerExtra = mapOf(
            "attempt_id" to attemptId,
            "source" to if (isReload == 1) "reload" else "openPage"
        )
        DRNBusinessMarker.mark(traceId, "DRN_BUNDLE_GET", "START", extra = markerExtra)
        DRNOfflineBundleProcessor.loadBundleByConfig(
            config,
            traceId,
            attemptId,
            object : DRNOfflineBundleProcessor.LoadDRNOfflinePkgListener {
                override fun onBundleLoaded(offlineConfig: DRNInstanceConfig, meta: DrnBundleMeta?) {
                    DRNBusinessMarker.mark(traceId, "DRN_BUNDLE_GET", "END", extra = markerExtra)
                    // Stage flow: the config enters the fetch as bundle_fetch_biz. offlineConfig
                    // inherits it and, if it is open_page or bundle_fetch_biz, moves on to
                    // get_engine. createSurface's engine listener later moves those values on to
                    // bundle_load_base.
                    offlineConfig.mCurrentStage = config.mCurrentStage
                    val endTime = System.currentTimeMillis()
                    dRNView.onPerformanceItem("bizBundleRequestEnd", endTime)
                    val currentStage = offlineConfig.mCurrentStage
                    if (currentStage == "open_page" || currentStage == "bundle_fetch_biz") {
                        offlineConfig.mCurrentStage = "get_engine"
                    }
                    TrackerPerformance.recordEvent(dRNView.getFTraceId(), "FetchBundleEnd", System.currentTimeMillis(), "NA", "stage", "")
                    // Deferred so that it can run either directly or on the UI thread, as chosen
                    // below.
                    val proceed = {
                        bundleDownLoadTime = endTime - startTime
                        val urlInfo = offlineConfig.url() ?: "无URL信息"
                        val versionInfo = offlineConfig.businessVersion ?: "无版本信息"
                        val extra = "本地是否有包:是 是否成功：是 完整的bundle信息 - URL: $urlInfo，版本号: $versionInfo ,traceId: $traceId"
                        DRNTraceImpl().recordEvent(
                            "tech_drn_personal_diagnosis_drn", hashMapOf(
                                "event_name" to "DRN下载Bundle",
                                "bundle_name" to offlineConfig.mBundleName,
                                "module_name" to offlineConfig.moduleName,
                                "extra" to extra
                            )
                        )
                        val extraJson = JSONObject()
                        extraJson.put("bundleDownLoadTime", bundleDownLoadTime)
                        val drnInstanceInfo = DRNInstanceInfo(
                            config,
                            offlineConfig,
                            DRNInstanceState.UNKNOWN,
                            dRNView,
                            dRNView,
                            extraJson,
                            BundleKey(
                                offlineConfig.businessVersion,
                                offlineConfig.baseVersion,
                                offlineConfig.mBundleName,
                                offlineConfig.buildVersion,
                                offlineConfig.commonVersion,
                                meta
                            )
                        )
                        try {
                            // The view gets the offline instance info, with the download time in
                            // extraJson, before the surface is created. The origin stays the
                            // caller's config, the dispose config is offlineConfig, and the bundle
                            // key includes the returned meta.
                            dRNView.fetchArguments(drnInstanceInfo, extraJson)
                            createSurface(
                                context, drnInstanceInfo, traceId, pageViewTimestamp,
                                isBackground, isReload, listener, startTime
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val title = if (e is IllegalStateException) {
                                e.message ?: "DRN引擎错误（React RootView 创建失败）"
                            } else {
                                "DRN引擎错误（React RootView 创建失败）"
                            }
                            val exceptionRequest = ExceptionRequest(
                                DRNJavaFatalException(e.message, title),
                                dRNView,
                                DRNExceptionUtils.offerExtra(true, "findOfflineBundle.onSuccess")
                            )
                            // The exception dispatch is always made on the UI thread, whether
                            // proceed ran there or on the processor's callback thread.
                            if (UiThreadUtil.isOnUiThread()) {
                                ExceptionDistributionCenter.dispatch(exceptionRequest)
                            } else {
                                UiThreadUtil.runOnUiThread {
                                    ExceptionDistributionCenter.dispatch(exceptionRequest)
                                }
                            }
                        }
                    }
                    // With the switch read by isSurfaceRaceFixEnabled on, surface creation starts
                    // on the callback thread, and realLoadV2 later posts its main-thread work
                    // itself. With it off, everything after the fetch is posted to the UI thread
                    // and marked DRN_ANDROID_SWITCH_UI_THREAD.
                    if (isSurfaceRaceFixEnabled()) {
                        proceed()
                    } else {
                        UiThreadUtil.runOnUiThread {
                            DRNBusinessMarker.mark(traceId, "DRN_ANDROID_SWITCH_UI_THREAD")
                            proceed()
                        }
                    }
                }

                // Failure path: records the diagnosis event with the raw config, builds an
                // instance info from it so that the view still holds a bundle key, and reports the
                // error.
                override fun onLoadError(errorCode: Int, errorMsg: String, errorTitle: String) {
                    DRNBusinessMarker.mark(traceId, "DRN_BUNDLE_GET", "FAIL", "BUNDLE_GET_$errorCode", extra = markerExtra)
                    val urlInfo = config.url() ?: "无URL信息"
                    val versionInfo = config.businessVersion ?: "无版本信息"
                    val extra = "本地是否有包:否 是否成功：否 完整的bundle信息 - URL: $urlInfo，版本号: $versionInfo ,traceId: $traceId"
                    DRNTraceImpl().recordEvent(
                        "tech_drn_personal_diagnosis_drn", hashMapOf(
                            "event_name" to "DRN下载Bundle",
                            "bundle_name" to config.mBundleName,
                            "module_name" to config.moduleName,
                            "extra" to extra
                        )
                    )
                    // An mIsLocalBundle value of -1 becomes 0; any other value is left unchanged.
                    if (config.mIsLocalBundle == -1) {
                        config.mIsLocalBundle = 0
                    }
                    TrackerPerformance.recordEvent(dRNView.getFTraceId(), "FetchBundleEnd", System.currentTimeMillis(), "NA", "stage", "")
                    val drnInstanceInfo = DRNInstanceInfo(
                        config,
                        config,
                        DRNInstanceState.UNKNOWN,
                        dRNView,
                        dRNView,
                        null,
                        BundleKey(
                            config.businessVersion,
                            config.baseVersion,
                            config.mBundleName,
                            config.buildVersion,
                            config.commonVersion,
                            null
                        )
                    )
                    dRNView.fetchArguments(drnInstanceInfo, null)
                    ExceptionDistributionCenter.dispatch(
                        ExceptionRequest(
                            DRNNetWorkException(errorMsg, errorTitle),
                            dRNView,
                            DRNExceptionUtils.offerExtra(true, "findOfflineBundle, get offline bundle is error")
                        )
                    )
                    // -400 is the listener code for a failed offline fetch; no surface is created
                    // on this path.
                    listener?.onError(-400)
                }
            }
        )
    }

    /**
     * Registers the bundle name and business version with DRNBundleManager.engine once per
     * isBundleAdd flag, and only for offline configs. The compareAndSet lets exactly one of
     * several concurrent completions through. Each loadBundles or loadBundlesV2 call creates its
     * own flag, so one page load adds at most one reference even when it loads several URLs.
     */
    private fun addBundleReference(
        normalizedConfig: DRNInstanceConfig,
        isBundleAdd: AtomicBoolean,
    ) {
        if (normalizedConfig.isOffLineUsed && isBundleAdd.compareAndSet(false, true)) {
            Logger.logTagged(TAG, "loadBundleCompletion addBundleReference() called with:bundleName:" + normalizedConfig.mBundleName + ",bundleVersion:" + normalizedConfig.businessVersion)
            DRNBundleManager.engine
                .addBundleReference(normalizedConfig.mBundleName, normalizedConfig.businessVersion)
        }
    }

    /**
     * Walks the config's URLs in order and submits each to the react host, skipping third-party
     * base paths once the host reports the common bundle as loaded. It does not wait for the
     * JSBundleLoadCallback completions. A Throwable from wrapping or submitting one URL removes
     * its trace route, marks FAIL and is rethrown to the outer catch, which only prints it. The
     * URLs after it are therefore not submitted and no listener is told.
     */
    private fun loadBundles(
        context: Context,
        reactHost: DRNReactHostDelegate,
        normalizedConfig: DRNInstanceConfig,
        traceId: String,
        pageViewTimestamp: Long,
        isOffLineBundle: Int,
        isReCreate: Int,
    ) {
        try {
            val isBundleAdd = AtomicBoolean(false)
            for (url in normalizedConfig.url()) {
                System.currentTimeMillis()
                // Classification order matters: a third-party base path gets type 2 even if it
                // would also match a DRN base path, and anything that is not a base path gets 3.
                // For example, a plain business bundle file gives 3, so its markers use
                // DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE.
                val traceName = when {
                    Utils.isThirdPartyBasePath(url) -> 2
                    Utils.isDrnBasePath(url) -> 1
                    Utils.isBundlePath(url, normalizedConfig.mBundleName) -> 3
                    else -> 3
                }
                // This branch only logs, so the common bundle already in the host is not submitted
                // again.
                if (Utils.isThirdPartyBasePath(url) && reactHost.isCommonBundleLoaded) {
                    Logger.logTagged(TAG, "Common bundle is already load ...,url: $url")
                }
                else if (url.startsWith("assets://")) {
                    val traceRouteId = getTraceRouteId(url, traceId, traceName)
                    val p = BundlePathNormalizer.normalizeOrNull(url)
                    Logger.logTagged(TAG, "loadForAssets ...")
                    reportBundleTrace(
                        traceId = traceId,
                        loadMode = traceName,
                        traceRouteId = traceRouteId,
                        status = "START",
                        url = p
                    )
                    try {
                        // The wrapper ties the loader to the route id. The non-null assertion
                        // turns a null wrap result into a NullPointerException, which the catch
                        // below handles like any other failure.
                        val loader = DRNRouteAwareJSBundleLoader.wrap(
                            JSBundleLoader.createAssetLoader(context, url, false),
                            traceRouteId
                        )!!
                        reactHost.loadBundle(loader, object : JSBundleLoadCallback {
                            override fun onComplete(sourceURL: String) {
                                reportBundleTrace(
                                    traceId = traceId,
                                    loadMode = traceName,
                                    traceRouteId = traceRouteId,
                                    status = "END",
                                    url = p
                                )
                                // Runs on whichever thread completes the load; isBundleAdd is
                                // shared by all URLs of this call.
                                addBundleReference(normalizedConfig, isBundleAdd)
                            }
                        })
                    } catch (error: Throwable) {
                        // Removes the route registered for this URL, so a failed submit leaves no
                        // route behind in the registry.
                        BundleTraceRouteRegistry.removeRoute(traceRouteId)
                        reportBundleTrace(
                            traceId = traceId,
                            loadMode = traceName,
                            traceRouteId = traceRouteId,
                            status = "FAIL",
                            url = p
                        )
                        throw error
                    }
                }
                else {
                    // File branch: the same steps as the assets branch, only with
                    // createFileLoader.
                    val traceRouteId = getTraceRouteId(url, traceId, traceName)
                    val p = BundlePathNormalizer.normalizeOrNull(url)
                    Logger.logTagged(TAG, "loadForFile ... $p")
                    reportBundleTrace(
                        traceId = traceId,
                        loadMode = traceName,
                        traceRouteId = traceRouteId,
                        status = "START",
                        url = p
                    )
                    try {
                        val loader = DRNRouteAwareJSBundleLoader.wrap(
                            JSBundleLoader.createFileLoader(url),
                            traceRouteId
                        )!!
                        reactHost.loadBundle(loader, object : JSBundleLoadCallback {
                            override fun onComplete(sourceURL: String) {
                                Logger.logTagged(TAG, "JSBundleLoadCallback onComplete :$sourceURL")
                                reportBundleTrace(
                                    traceId = traceId,
                                    loadMode = traceName,
                                    traceRouteId = traceRouteId,
                                    status = "END",
                                    url = p
                                )
                                addBundleReference(normalizedConfig, isBundleAdd)
                            }
                        })
                    } catch (error: Throwable) {
                        BundleTraceRouteRegistry.removeRoute(traceRouteId)
                        reportBundleTrace(
                            traceId = traceId,
                            loadMode = traceName,
                            traceRouteId = traceRouteId,
                            status = "FAIL",
                            url = p
                        )
                        // Rethrowing ends the for loop, so the remaining URLs are skipped.
                        throw error
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses the loading strategy: with the switch on, everything goes to realLoadV2. Otherwise,
     * bundles are submitted only when the condition below holds. Then the host moves to the using
     * state, the container creates the surface, and onRootViewCreated is called, all at once on
     * the current thread and without waiting for bundle completions. endTimeH5Init carries
     * createSurface's isReCreate value.
     */
    private fun loadBusinessBundle(
        reactHost: DRNReactHostDelegate,
        drnInstanceInfo: DRNInstanceInfo,
        context: Context,
        listener: ReactInstanceLoadedListener?,
        rnEnvInitTime: Long,
        h5StartTime: Long,
        traceId: String,
        startTimeRNInit: Long,
        isOffLineBundle: Int,
        endTimeH5Init: Int
    ) {
        if (isSurfaceRaceFixEnabled()) {
            realLoadV2(reactHost, drnInstanceInfo, context, listener, rnEnvInitTime, h5StartTime,
                traceId, startTimeRNInit, isOffLineBundle, endTimeH5Init)
            return
        }
        val engineState = reactHost.getEngineState()
        val isBizPreLoad = reactHost.isBizBundlePreloaded
        Logger.logTagged(TAG, " load business bundle bizPreLoad=$isBizPreLoad ...")
        // An engine state below 2 with no preloaded business bundle is the only case that loads
        // bundles here. With any other load mode nothing is submitted, but the log still reports
        // the end of the load.
        if (engineState < 2 && !isBizPreLoad) {
            if (drnInstanceInfo.disposeInstanceConfigAlias.loadMode == DRNInstanceConfig.DRNInstanceLoadMode.MULTI_MODULE) {
                loadBundles(
                    context,
                    reactHost, drnInstanceInfo.disposeInstanceConfigAlias, traceId, startTimeRNInit,
                    isOffLineBundle,
                    endTimeH5Init,
                )
            }
            Logger.logTagged(TAG, " load business bundle end ...")
        }
        // Only a host still in the preload state records the engine-load diagnosis event, with
        // whether getStyle() is 3 and the config's URLs. moveToState then switches the host to the
        // using state, so a later page on the same host skips the event.
        if (reactHost.getEngineState() == Const.CONST_PRELOAD_STATE) {
            val recurrent = if (reactHost.getStyle() == 3) "是" else "否"
            val pageStack = drnInstanceInfo.disposeInstanceConfigAlias.url() ?: "无"
            val extra = "是否复用:$recurrent 当前引擎页面栈:$pageStack"
            DRNTraceImpl().recordEvent(
                "tech_drn_personal_diagnosis_drn", hashMapOf(
                    "event_name" to "DRN引擎加载Bundle",
                    "bundle_name" to drnInstanceInfo.disposeInstanceConfigAlias.mBundleName,
                    "module_name" to drnInstanceInfo.disposeInstanceConfigAlias.moduleName,
                    "extra" to extra
                )
            )
        }
        reactHost.moveToState(Const.CONST_USING_STATE)

        //开始装载页面
        drnInstanceInfo.drRootViewAlias?.apply {
            val instanceInfo = drnInstanceInfo
            // This path creates the surface and notifies the listener right after, on the same
            // thread; V2 splits the creation into prepareSurface and startPreparedSurface.
            instanceInfo.drnContainerAlias?.createSurface(
                context, this,
                instanceInfo.disposeInstanceConfigAlias.moduleName,
                instanceInfo.disposeInstanceConfigAlias.initialProperties,
                h5StartTime
            )
        }
        Logger.logTagged(TAG, "return view")
        //呈现视图
        drnInstanceInfo.drRootViewAlias?.apply {
            listener?.onRootViewCreated(this)
        }
    }

    /**
     * Final step of V2. It returns if the container is in the error, destroy, remove or reload
     * state. Otherwise it records the diagnosis event if the host is still preloading, moves the
     * host to the using state, starts the prepared surface and notifies the listener. It is
     * reached from PreparedSurfaceStartGate, possibly on a bundle-load thread, or from
     * finishStartSurface on the UI thread. With a null container the state check passes, the start
     * does nothing and the listener is still notified.
     */
    @VisibleForTesting
    internal fun finishPreparedSurface(
        reactHostImpl: DRNReactHostDelegate,
        drnInstanceInfo: DRNInstanceInfo,
        listener: ReactInstanceLoadedListener?,
        rootView: DRNView
    ) {
        val container = drnInstanceInfo.drnContainerAlias
        val cs = container?.getContainerState()
        val isDestroyed = cs == DRNContainer.RN_CONTAINER_STATE_ERROR
                || cs == DRNContainer.RN_CONTAINER_STATE_DESTROY
                || cs == DRNContainer.RN_CONTAINER_STATE_REMOVE
                || cs == DRNContainer.RN_CONTAINER_STATE_RELOAD
        if (isDestroyed) {
            Logger.logTagged(TAG, "finishPreparedSurface: container dead (state=$cs), skip start")
            return
        }
        if (reactHostImpl.getEngineState() == Const.CONST_PRELOAD_STATE) {
            val recurrent = if (reactHostImpl.getStyle() == 3) "是" else "否"
            val pageStack = drnInstanceInfo.disposeInstanceConfigAlias.url() ?: "无"
            val extra = "是否复用:$recurrent 当前引擎页面栈:$pageStack"
            DRNTraceImpl().recordEvent(
                "tech_drn_personal_diagnosis_drn", hashMapOf(
                    "event_name" to "DRN引擎加载Bundle",
                    "bundle_name" to drnInstanceInfo.disposeInstanceConfigAlias.mBundleName,
                    "module_name" to drnInstanceInfo.disposeInstanceConfigAlias.moduleName,
                    "extra" to extra
                )
            )
        }
        reactHostImpl.moveToState(Const.CONST_USING_STATE)

        // Start the prepared surface on the calling thread.
        container?.startPreparedSurface()

        Logger.logTagged(TAG, "return view (v2)")
        // Listener callbacks are delivered on the UI thread, whichever thread started the surface.
        if (UiThreadUtil.isOnUiThread()) {
            notifyRootViewReady(listener, rootView)
        } else {
            UiThreadUtil.runOnUiThread {
                notifyRootViewReady(listener, rootView)
            }
        }
    }

    private fun notifyRootViewReady(listener: ReactInstanceLoadedListener?, rootView: DRNView) {
        //呈现视图
        listener?.onRootViewCreated(rootView)
    }

    /**
     * Prepares the surface without starting it. It returns false only when the container is in one
     * of the four dead states, and both callers then skip the start. A null container returns true
     * without preparing anything. The dispose config supplies moduleName and initial properties,
     * and the caller's time value is passed on as rnEnvInitTime.
     */
    @VisibleForTesting
    @UiThread
    internal fun prepareStartSurface(
        drnInstanceInfo: DRNInstanceInfo,
        rootView: DRNView,
        context: Context,
        rnEnvInitTime: Long
    ): Boolean {
        val container = drnInstanceInfo.drnContainerAlias
        val cs = container?.getContainerState()
        val isDestroyed = cs == DRNContainer.RN_CONTAINER_STATE_ERROR
                || cs == DRNContainer.RN_CONTAINER_STATE_DESTROY
                || cs == DRNContainer.RN_CONTAINER_STATE_REMOVE
                || cs == DRNContainer.RN_CONTAINER_STATE_RELOAD
        if (isDestroyed) {
            Logger.logTagged(TAG, "prepareStartSurface: container dead (state=$cs), skip prepare")
            return false
        }
        container?.prepareSurface(
            context,
            rootView,
            drnInstanceInfo.disposeInstanceConfigAlias.moduleName,
            drnInstanceInfo.disposeInstanceConfigAlias.initialProperties,
            rnEnvInitTime
        )
        return true
    }

    /**
     * Prepare and start back to back, for the case with no bundles to wait for. The container
     * state is checked in both halves, and a failed check in the first half stops the second.
     */
    @VisibleForTesting
    @UiThread
    internal fun finishStartSurface(
        reactHostImpl: DRNReactHostDelegate,
        drnInstanceInfo: DRNInstanceInfo,
        listener: ReactInstanceLoadedListener?,
        rootView: DRNView,
        context: Context,
        rnEnvInitTime: Long
    ) {
        val prepared = prepareStartSurface(drnInstanceInfo, rootView, context, rnEnvInitTime)
        if (!prepared) return
        finishPreparedSurface(reactHostImpl, drnInstanceInfo, listener, rootView)
    }

    /**
     * Finds or creates the react host for this page and continues into loadBusinessBundle once the
     * host is usable. The config is validated first, so an invalid one throws an
     * IllegalStateException to the caller after onError(-100). Engine reuse is decided by the
     * SDK's reuseEngineConfig for the origin bundle name. A host still preloading is waited on
     * through a one-shot ReactInstanceEventListener. Any other host state continues at once on the
     * calling thread, and a missing host leads to a fatal dispatch and onError(-200).
     */
    internal fun createSurface(
        context: Context,
        drnInstanceInfo: DRNInstanceInfo,
        traceId: String,
        initRuntimeStartTime: Long,
        isOffLineBundle: Int,
        isReCreate: Int,
        listener: ReactInstanceLoadedListener?,
        h5StartTime: Long,
    ) {
        val rnEnvInitTime = System.currentTimeMillis()
        drnInstanceInfo.originInstanceConfigAlias.moduleName
        drnInstanceInfo.disposeInstanceConfigAlias.mBundleName
        DRNBusinessMarker.mark(traceId, "DRN_ENGINE_FIND", "START")

        // The container receives the instance info, with no extra JSON, before the host is
        // attached.
        drnInstanceInfo.drnContainerAlias?.fetchArguments(drnInstanceInfo, null)

        //引擎加载
        if (validateConfig(drnInstanceInfo.disposeInstanceConfigAlias, listener)) {
            val reactHost =
                DRNInstanceManager.getReactHost(
                    context.applicationContext,
                    drnInstanceInfo,
                    DRNEngine.getSdkConfig().reuseEngineConfig.canReuseEngine(
                        drnInstanceInfo.originInstanceConfigAlias.mBundleName
                    ),
                )
            if (reactHost != null) {
                // Attachment happens before the preload check, so the container holds the host
                // even while its context is still initializing.
                drnInstanceInfo.drnContainerAlias?.apply {
                    this.attachReactNative(reactHost)
                }
                // For example, a host in CONST_PRELOADING_STATE moves to CONST_PRELOAD_STATE in
                // this callback. loadBusinessBundle then sees the preload state and records the
                // engine-load event before moving the host to the using state.
                if (reactHost.getEngineState() == Const.CONST_PRELOADING_STATE) {
                    reactHost.addReactInstanceEventListener(object : ReactInstanceEventListener {
                        @SuppressLint("VisibleForTests")
                        override fun onReactContextInitialized(reactContext: ReactContext) {
                            Logger.logTagged(TAG, "onReactContextInitialized，cur thread is ${Thread.currentThread()}")
                            reactHost.moveToState(Const.CONST_PRELOAD_STATE)
                            DRNBusinessMarker.mark(traceId, "DRN_ENGINE_FIND", "END")
                            drnInstanceInfo.drnContainerAlias?.let {
                                TrackerPerformance.recordEvent(it.getFTraceId(), "GetEngineEnd", System.currentTimeMillis(), "NA", "stage", "")
                            }
                            drnInstanceInfo.drnContainerAlias?.onPerformanceItem(
                                "getEngineEnd",
                                System.currentTimeMillis()
                            )
                            // Moves the early stages on to bundle_load_base and keeps any later
                            // stage already set; this advance happens only on the preloading path.
                            drnInstanceInfo.disposeInstanceConfigAlias.let {
                                if (it.mCurrentStage == "open_page"
                                    || it.mCurrentStage == "bundle_fetch_biz"
                                    || it.mCurrentStage == "get_engine") {
                                    it.mCurrentStage = "bundle_load_base"
                                }
                            }
                            loadBusinessBundle(
                                reactHost,
                                drnInstanceInfo,
                                context,
                                listener,
                                rnEnvInitTime,
                                h5StartTime,
                                traceId,
                                initRuntimeStartTime,
                                isOffLineBundle,
                                isReCreate
                            )
                            // Removed after the first callback, so a later context initialization
                            // does not load this page a second time.
                            reactHost.removeReactInstanceEventListener(this)
                        }
                    })
                } else {
                    // The host is already past preloading, so the engine-find marker ends at once
                    // and loading continues on the calling thread.
                    DRNBusinessMarker.mark(traceId, "DRN_ENGINE_FIND", "END")
                    loadBusinessBundle(
                        reactHost,
                        drnInstanceInfo,
                        context,
                        listener,
                        rnEnvInitTime,
                        h5StartTime,
                        traceId,
                        initRuntimeStartTime,
                        isOffLineBundle,
                        isReCreate
                    )
                }
            } else {
                // -200 reports that no react host was obtained; the dispatch is tied to the root
                // view, which may be null.
                DRNBusinessMarker.mark(traceId, "DRN_ENGINE_FIND", "FAIL", "ENGINE_FIND_REACT_HOST_NULL_-200")
                Logger.logTagged(TAG, "DRN Instance is null,error code -200")

                // 上报异常（引擎为空报错）
                val exceptionRequest = ExceptionRequest(
                    DRNJavaFatalException("DRN Instance is null,error code -200", "DRN引擎错误（引擎为空）"),
                    drnInstanceInfo.drRootViewAlias ,
                    DRNExceptionUtils.offerExtra(true, "createSurface, get DRN Instance is null")
                )
                ExceptionDistributionCenter.dispatch(exceptionRequest)

                listener?.onError(-200)
            }
        }
    }

    /**
     * Reads the remote switch switch_drn_start_surface_race_fix. Only the value 1 selects
     * realLoadV2 and the direct callback thread in findOfflineBundle, and any Throwable while
     * reading means off. It is read on each call, not cached.
     */
    private fun isSurfaceRaceFixEnabled(): Boolean = try {
        DRNEngine.trace.getInt("switch_drn_start_surface_race_fix", "enable", 0) == 1
    } catch (e: Throwable) {
        false
    }

    /**
     * V2 loading. A missing root view makes it return silently; a missing container leads to a
     * diagnostic and onError(-200). It then bumps the container's load generation. When bundles
     * must be loaded, surface preparation is posted to the UI thread while loadBundlesV2 runs on
     * the current thread, and a PreparedSurfaceStartGate starts the surface once both have
     * finished. Otherwise preparation and start run together on the UI thread.
     */
    @VisibleForTesting
    internal fun realLoadV2(
        reactHostImpl: DRNReactHostDelegate,
        drnInstanceInfo: DRNInstanceInfo,
        context: Context,
        listener: ReactInstanceLoadedListener?,
        rnEnvInitTime: Long,
        h5StartTime: Long,
        traceId: String,
        initRuntimeStartTime: Long,
        isOffLineBundle: Int,
        isReCreate: Int
    ) {
        val engineState = reactHostImpl.getEngineState()
        val isBizPreLoad = reactHostImpl.isBizBundlePreloaded
        Logger.logTagged(TAG, " load business bundle bizPreLoad=$isBizPreLoad ... (v2)")

        val rootView = drnInstanceInfo.drRootViewAlias
        if (rootView == null) {
            Logger.logTagged(TAG, "realLoadV2: drRootView is null, skip")
            return
        }
        val container = drnInstanceInfo.drnContainerAlias
        if (container == null) {
            Logger.logTagged(TAG, "realLoadV2: drnContainer is null, cannot proceed")
            DRNBusinessMarker.reportDiagnostic(traceId, "DRN_CONTAINER_NULL_IN_V2")
            listener?.onError(-200)
            return
        }
        // Bump the generation before any async callback is submitted; callbacks
        // carrying an older generation are dropped.
        val currentGeneration = container.bumpLoadGeneration()

        // Same load condition as the non-V2 path: engine state below 2, no preloaded business
        // bundle and MULTI_MODULE mode. Any other combination takes the fast path at the end.
        if (engineState < 2 && !isBizPreLoad
            && drnInstanceInfo.disposeInstanceConfigAlias.loadMode == DRNInstanceConfig.DRNInstanceLoadMode.MULTI_MODULE) {
            // The surface starts once it has been prepared on the main thread
            // and all bundles have finished loading.
            val gate = PreparedSurfaceStartGate(
                container, currentGeneration,
                reactHostImpl,
                drnInstanceInfo,
                listener,
                rootView
            )

            // The generation is captured once and compared again in every callback. A reload that
            // bumps it in between makes the older callbacks return without touching the surface.
            val capturedGeneration = currentGeneration

            // Posted rather than run inline, so preparation and bundle loading can overlap; the
            // gate does not depend on which one finishes first.
            UiThreadUtil.runOnUiThread {
                prepareSurfaceOnMain(
                    container,
                    capturedGeneration,
                    gate,
                    drnInstanceInfo,
                    rootView,
                    context,
                    h5StartTime
                )
            }
            // initRuntimeStartTime lands in loadBundlesV2's pageViewTimestamp parameter.
            // onAllComplete runs on the thread that delivers the last completion, or synchronously
            // when there is nothing to load.
            loadBundlesV2(
                context,
                reactHostImpl,
                drnInstanceInfo.disposeInstanceConfigAlias,
                traceId,
                initRuntimeStartTime,
                isOffLineBundle,
                isReCreate,
                onAllComplete = {
                    val currentGenerationAtCallback = container.getCurrentLoadGeneration()
                    if (currentGenerationAtCallback != capturedGeneration) {
                        Logger.logTagged(TAG, "onAllComplete: stale generation drop. captured=$capturedGeneration current=$currentGenerationAtCallback")
                    } else {
                        Logger.logTagged(TAG, " load business bundle end ... (v2)")
                        // Marks the loads as done; if preparation has already finished, this
                        // starts the surface right here on the callback thread.
                        gate.markAllLoadsDone()
                    }
                },
                onLoadFailed = { t ->
                    gate.markLoadFailed()
                    Logger.logTagged(TAG, "loadForFileOrAssetsV2 failed: ${t.message}")
                    val exceptionRequest = ExceptionRequest(
                        DRNJavaFatalException(t.message, "DRN引擎错误（业务包加载失败）"),
                        rootView,
                        DRNExceptionUtils.offerExtra(true, "loadForFileOrAssetsV2.onLoadFailed")
                    )
                    val dispatchAndClose = Runnable {
                        // gate.markLoadFailed() has already run, so a preparation still waiting on
                        // the UI thread skips itself and the gate never starts. The error dispatch
                        // precedes onError(-300), both on the UI thread.
                        ExceptionDistributionCenter.dispatch(exceptionRequest)
                        listener?.onError(-300)
                    }
                    if (UiThreadUtil.isOnUiThread()) {
                        dispatchAndClose.run()
                    } else {
                        UiThreadUtil.runOnUiThread(dispatchAndClose)
                    }
                }
            )
            return
        }
        // Fast path: there is nothing to wait for, so preparation and start run together on the UI
        // thread after the generation check.
        Logger.logTagged(TAG, "realLoadV2: no bundles to load, finishStartSurface immediately")
        UiThreadUtil.runOnUiThread {
            finishStartSurfaceOnMain(
                container,
                currentGeneration,
                reactHostImpl,
                drnInstanceInfo,
                listener,
                rootView,
                context,
                h5StartTime
            )
        }
    }

    /**
     * Submits every URL except third-party base paths when the common bundle is already loaded. It
     * calls onAllComplete at most once, when every submitted load has reported onComplete, or
     * onLoadFailed once if any submission throws; a failing URL does not stop the remaining
     * submissions. For example, three URLs give a countdown of 3, completions bring it to 2, 1 and
     * 0, and the last one calls onAllComplete. If the second submit throws, the completions that
     * arrive afterwards return before decrementing, so onAllComplete never runs for that batch.
     */
    private fun loadBundlesV2(
        context: Context, reactHost: DRNReactHostDelegate,
        normalizedConfig: DRNInstanceConfig, traceId: String,
        pageViewTimestamp: Long, isOffLineBundle: Int, isReCreate: Int,
        onAllComplete: () -> Unit,
        onLoadFailed: (Throwable) -> Unit
    ) {
        val loadList = ArrayList<String>()
        normalizedConfig.url().forEach { url ->
            val skip = Utils.isThirdPartyBasePath(url) && reactHost.isCommonBundleLoaded
            if (skip) {
                Logger.logTagged(TAG, "Common bundle is already load ...,url: $url (v2)")
            } else {
                loadList.add(url)
            }
        }
        // Nothing to load: complete right away.
        if (loadList.isEmpty()) {
            // In V2 this happens when every URL is a third-party base path and the common bundle
            // is loaded. gate.markAllLoadsDone then usually runs before the posted preparation,
            // which starts the surface itself once it is done.
            onAllComplete()
            return
        }
        val isBundleAdd = AtomicBoolean(false)
        val total = loadList.size
        // Counts the outstanding completions; it reaches 0 only when every URL in loadList has
        // completed and no failure was recorded before its completion.
        val countdown = AtomicInteger(total)
        val hasFailed = AtomicBoolean(false)
        // Shared by the success and failure paths, so at most one of onAllComplete and
        // onLoadFailed ever fires for the batch.
        val hasAllCompleted = AtomicBoolean(false)

        loadList.forEach { url ->
            val traceName = when {
                Utils.isThirdPartyBasePath(url) -> 2
                Utils.isDrnBasePath(url) -> 1
                Utils.isBundlePath(url, normalizedConfig.mBundleName) -> 3
                else -> 3
            }
            // The route and START marker are created before the submit, so a failure can still
            // remove the route and mark FAIL.
            val traceRouteId = getTraceRouteId(url, traceId, traceName)
            val p = BundlePathNormalizer.normalizeOrNull(url)
            val isAssets = url.startsWith("assets://")
            Logger.logTagged(TAG, if (isAssets) "loadForAssets ... (v2)" else "loadForFile ... (v2)")
            reportBundleTrace(
                traceId = traceId,
                loadMode = traceName,
                traceRouteId = traceRouteId,
                status = "START",
                url = p
            )
            // Guards against a second completion or failure for the same URL.
            val completeFired = AtomicBoolean(false)
            try {
                val loader = DRNRouteAwareJSBundleLoader.wrap(
                    if (isAssets) JSBundleLoader.createAssetLoader(context, url, false)
                    else JSBundleLoader.createFileLoader(url),
                    traceRouteId
                )!!
                reactHost.loadBundle(loader, object : JSBundleLoadCallback {
                    override fun onComplete(sourceURL: String) {
                        if (!completeFired.compareAndSet(false, true)) return
                        Logger.logTagged(TAG, "JSBundleLoadCallback onComplete :$sourceURL (v2)")
                        reportBundleTrace(
                            traceId = traceId,
                            loadMode = traceName,
                            traceRouteId = traceRouteId,
                            status = "END",
                            url = p
                        )
                        // Added before the failure check, so a bundle that did load still gets its
                        // reference even when another URL failed.
                        addBundleReference(normalizedConfig, isBundleAdd)

                        // Once a load has failed, later completions must not trigger onAllComplete.
                        if (hasFailed.get()) return

                        // decrementAndGet keeps the count correct when completions arrive on
                        // several threads at once, and the compareAndSet on hasAllCompleted lets
                        // the crossing to zero fire only once.
                        val remaining = countdown.decrementAndGet()
                        if (remaining == 0 && hasAllCompleted.compareAndSet(false, true)) {
                            onAllComplete()
                        }
                    }
                })
            } catch (e: Throwable) {
                // Submission exceptions include the NullPointerException from a null wrap result.
                BundleTraceRouteRegistry.removeRoute(traceRouteId)
                reportBundleTrace(
                    traceId = traceId,
                    loadMode = traceName,
                    traceRouteId = traceRouteId,
                    status = "FAIL",
                    url = p
                )
                // Only the first failure of the batch reports onLoadFailed.
                if (completeFired.compareAndSet(false, true)
                    && hasFailed.compareAndSet(false, true)
                    && hasAllCompleted.compareAndSet(false, true)) {
                    // completeFired is claimed too, so a late onComplete for this same URL returns
                    // at once.
                    onLoadFailed(e)
                }
            }
        }
    }

    /**
     * Prepares the surface on the main thread unless the generation is stale,
     * loading already failed or the container is dead.
     */
    private fun prepareSurfaceOnMain(
        container: DRNContainer,
        capturedGeneration: Int,
        gate: PreparedSurfaceStartGate,
        drnInstanceInfo: DRNInstanceInfo,
        rootView: DRNView,
        context: Context,
        rnEnvInitTime: Long
    ) {
        val currentGenerationAtCallback = container.getCurrentLoadGeneration()
        if (currentGenerationAtCallback != capturedGeneration) {
            Logger.logTagged(TAG, "prepareSurface: stale generation drop on main. captured=$capturedGeneration current=$currentGenerationAtCallback")
            return
        }

        // onLoadFailed sets the failure flag before it posts the error dispatch, so a preparation
        // running later skips itself. A failure after this check still stops the start inside the
        // gate.
        if (gate.isLoadFailed()) {
            Logger.logTagged(TAG, "prepareSurface: load already failed, skip prepare")
            return
        }

        // rnEnvInitTime here is the h5StartTime that realLoadV2 captured. markPrepareDone runs
        // only after a successful prepare, so a dead container leaves the gate unstarted and the
        // listener uncalled.
        if (!prepareStartSurface(drnInstanceInfo, rootView, context, rnEnvInitTime)) return
        gate.markPrepareDone()
    }

    /**
     * Prepares and starts the surface on the main thread when no bundle has to be loaded,
     * unless the generation is stale.
     */
    private fun finishStartSurfaceOnMain(
        container: DRNContainer,
        capturedGeneration: Int,
        reactHostImpl: DRNReactHostDelegate,
        drnInstanceInfo: DRNInstanceInfo,
        listener: ReactInstanceLoadedListener?,
        rootView: DRNView,
        context: Context,
        rnEnvInitTime: Long
    ) {
        val currentGenerationAtCallback = container.getCurrentLoadGeneration()
        if (currentGenerationAtCallback != capturedGeneration) {
            Logger.logTagged(TAG, "fast-path: stale generation drop on main. captured=$capturedGeneration current=$currentGenerationAtCallback")
            return
        }
        // As in prepareSurfaceOnMain, rnEnvInitTime receives realLoadV2's h5StartTime;
        // finishStartSurface then checks the container state before both preparing and starting.
        finishStartSurface(reactHostImpl, drnInstanceInfo, listener, rootView, context, rnEnvInitTime)
    }

    /**
     * Starts the prepared surface exactly once, after both the surface has been prepared
     * and all bundles of its load generation have completed, unless loading failed.
     */
    class PreparedSurfaceStartGate(
        private val drnContainer: DRNContainer,
        private val loadGeneration: Int,
        private val reactHostImpl: DRNReactHostDelegate,
        private val drnInstanceInfo: DRNInstanceInfo,
        private val listener: ReactInstanceLoadedListener?,
        private val rootView: DRNView
    ) {
        /**
         * Each mark method writes its own flag before it reads the other flag. When the two events
         * race, at least one caller therefore sees both flags set, and started then lets only one
         * of them through.
         */
        private val prepareDone = AtomicBoolean(false)
        private val allLoadsDone = AtomicBoolean(false)
        private val loadFailed = AtomicBoolean(false)
        private val started = AtomicBoolean(false)

        fun isLoadFailed(): Boolean = loadFailed.get()

        /**
         * Called from loadBundlesV2's completion, possibly off the UI thread; the start then runs
         * on that thread.
         */
        fun markAllLoadsDone() {
            allLoadsDone.set(true)
            if (prepareDone.get()) {
                startSurfaceOnce("onAllComplete")
            }
        }

        /**
         * Only blocks future starts; a start that has already passed the check in startSurfaceOnce
         * goes on.
         */
        fun markLoadFailed() {
            loadFailed.set(true)
        }

        /**
         * Called on the UI thread after a successful prepare, so a start triggered here runs on
         * the UI thread.
         */
        fun markPrepareDone() {
            prepareDone.set(true)
            if (allLoadsDone.get()) {
                startSurfaceOnce("prepareSurface")
            }
        }

        /**
         * Checks run in a fixed order: failure first, then the claim of the single start, then the
         * generation. Because started is claimed before the generation test, a stale gate stays
         * started and does not retry; a newer load uses its own gate.
         */
        private fun startSurfaceOnce(trigger: String) {
            if (loadFailed.get()) return
            if (!started.compareAndSet(false, true)) return
            val currentLoadGeneration = drnContainer.getCurrentLoadGeneration()
            if (currentLoadGeneration != loadGeneration) {
                Logger.logTagged(TAG, "$trigger: stale generation drop on final start. captured=$loadGeneration current=$currentLoadGeneration")
                return
            }
            // The container-state check and the host state change happen inside
            // finishPreparedSurface.
            DRNInstance.finishPreparedSurface(reactHostImpl, drnInstanceInfo, listener, rootView)
        }
    }

    /**
     * Callback contract of the listener-based entries. onRootViewCreated follows surface creation
     * or start. onError receives -100 for an invalid config and -200 when no react host or
     * container is available. It receives -300 when a V2 bundle submission fails and -400 when the
     * offline bundle fetch fails.
     */
    interface ReactInstanceLoadedListener {
        fun onRootViewCreated(rootView: DRNView)

        fun onError(errorCode: Int)
    }
}
