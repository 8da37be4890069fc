/*
 * Builds and starts a React Native host for one base bundle, and records bundle-load timings for
 * an instance from React markers. `createReactHost` picks a loader through `createBundleLoader`
 * and wraps it with the trace route. It then gathers the packages, builds the delegate and
 * `ReactHostImpl`, starts the host and returns it wrapped in `DRNReactHostDelegate`. On any
 * exception it clears both routes, dispatches a fatal engine exception and returns null instead of
 * throwing. `observeReactMarkers` registers a global Fabric marker listener that pairs bundle
 * start and end markers by tag, treats `drn-base`/`drn_base` paths as the base bundle, and
 * unregisters itself at the surface-start marker.
 */
package com.didi.drn.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNReactPackageProvider
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.exception.DRNExceptionUtils
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.DRNException
import com.didi.drn.exception.type.DRNJavaFatalException
import com.didi.drn.exception.type.ExceptionFrom
import com.didi.drn.exception.type.ExceptionSource
import com.didi.drn.turbo.DRNTurboReactPackage
import com.didi.drn.util.Logger
import com.didi.drn.util.TimePair
import com.didi.drn.util.isAssetsUrl
import com.didichuxing.foundation.spi.ServiceLoader
import com.facebook.drn.trace.BundleTraceRouteRegistry
import com.facebook.drn.trace.DRNRouteAwareJSBundleLoader
import com.facebook.drn.trace.ReactLifecycleRouteRegistry
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.interfaces.exceptionmanager.ReactJsExceptionHandler
import com.facebook.react.runtime.DRNReactHostDelegate
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.shell.MainReactPackage
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

@OptIn(UnstableReactNativeAPI::class)
class DRNReactHostCreateHelper {

    private val tag = "DRNReactHostCreateHelper"

    var isBundleLoaded: Boolean = false
    var defaultBundleName = "drn_base_0.74.3.bundle"

    /**
     * Releases the lifecycle route from its registry and is called only from the failure path of
     * `createReactHost`. Ids of zero or below mean there is no route, so nothing happens.
     * `runCatching` swallows any release failure so the exception dispatch that follows still
     * runs.
     */
    private fun bindLifecycleRoute(lifecycleRouteId: Long) {
        if (lifecycleRouteId <= 0L) return
        runCatching {
            ReactLifecycleRouteRegistry.release(lifecycleRouteId)
        }
    }

    /**
     * Only logs the pairing of route id and host before `start()`. A failure while logging is
     * caught and logged, so it never aborts host creation.
     */
    private fun bindInitialLifecycle(reactHostImpl: ReactHostImpl, lifecycleRouteId: Long) {
        if (lifecycleRouteId <= 0L) return
        // React Native 0.76 has no slot to hand the route id to the instance; the route stays in
        // the registry until it is released or expires.
        runCatching {
            Logger.logTagged(tag, "bindInitialLifecycle routeId=$lifecycleRouteId host=$reactHostImpl")
        }.onFailure { throwable ->
            Logger.e(
                tag,
                "bindInitialLifecycleAttempt skipped: ${throwable.javaClass.simpleName} ${throwable.message}"
            )
        }
    }

    /**
     * `traceRouteId` goes into the bundle-loader wrapper. `lifecycleRouteId` is logged on success
     * and released on failure. Callers must handle a null result, because every failure, including
     * an empty path, is reported through `ExceptionDistributionCenter` rather than thrown.
     */
    fun createReactHost(
        context: Context,
        debug: Boolean,
        bundlePath: String,
        traceRouteId: Long,
        lifecycleRouteId: Long
    ): DRNReactHostDelegate? {
        // Uptime at entry, used for the creation-cost log after `start()`.
        val start = SystemClock.uptimeMillis()
        val logger = Logger
        logger.e(tag, "DRN baseBundlePath: $bundlePath")
        try {
            // An empty path is thrown into the catch block so that route cleanup and fatal
            // dispatch also happen for this case.
            if (bundlePath.isEmpty()) {
                throw RuntimeException("base bundle path is empty!!!")
            }
            val jsBundleLoader =
                DRNRouteAwareJSBundleLoader.wrap(
                    this.createBundleLoader(bundlePath, context, debug),
                    traceRouteId,
                )

            // 从开关配置读取主引擎的堆内存大小，未配置时为0
            val heapSize = DRNEngine.trace.getInt("switch_drn_engine_heap_size", "main_engine_heap_size", 0)
            logger.e(tag, "DRN Engine heapSize is : $heapSize")
            // React Native 0.76's Hermes takes no heap size, so the configured size is only logged.
            val jsExecutorFactory = HermesInstance(null, false)

            // 提供给上层扩展，自己实现的NativeModule
            val reactPackages = mutableListOf<ReactPackage>()
            // The order is the main package, the turbo package, then each service-loaded
            // provider's packages in load order; duplicates are not filtered out.
            reactPackages.add(MainReactPackage())
            reactPackages.add(DRNTurboReactPackage())
            // A provider that throws from `addReactPackage` sends the whole creation into the
            // catch block.
            val extraLoader = ServiceLoader.load(DRNReactPackageProvider::class.java)
            extraLoader.forEach {
                val passPackages = it.addReactPackage()
                reactPackages.addAll(passPackages)
            }
            // The instance's exceptions go to the DRN host that wraps it, once it is built.
            var drnHost: DRNReactHostDelegate? = null
            // `drnHost` is read when an exception arrives, not when the lambda is built. An
            // exception raised before it is assigned at the return is only logged, because the
            // safe call skips null.
            val jsExceptionHandler: (e: Exception) -> Unit = { e ->
                logger.e(tag, "DRN Exception Handler invoke: exception:${e.message}")
                drnHost?.handleException(e)
            }
            // If `wrap` returns null, the `!!` throws here and the failure is handled by the catch
            // block like any other.
            val reactNativeDelegate =
                DefaultReactHostDelegate(
                    bundlePath,
                    jsBundleLoader!!,
                    reactPackages,
                    jsExecutorFactory,
                    exceptionHandler = jsExceptionHandler,
                    turboModuleManagerDelegateBuilder = DefaultTurboModuleManagerDelegate.Builder(),
                )

            // JS异常处理的handler
            val jsErrorHandler = ReactJsExceptionHandler { }
            // 注册默认的 Fabric 组件
            val componentFactory = ComponentFactory()
            // Registers the default components on this new factory before the host receives it.
            DefaultComponentsRegistry.register(componentFactory)
            // Developer support is on only when both the engine-wide debug flag and the caller's
            // `debug` are true.
            val reactHostImpl =
                ReactHostImpl(
                    context,
                    reactNativeDelegate,
                    componentFactory,
                    true,
                    DRNEngine.isDebug() && debug,
                )
            bindInitialLifecycle(reactHostImpl, lifecycleRouteId)
            // The host is started before it is wrapped, so markers and exceptions can arrive
            // before `drnHost` is set.
            reactHostImpl.start()
            logger.e(tag, "createReactHost: cost time" + (SystemClock.uptimeMillis() - start))
            // `also` assigns `drnHost`, which connects the exception handler above to the wrapper
            // that is returned.
            return DRNReactHostDelegate(reactHostImpl).also { drnHost = it }
        } catch (e: Exception) {
            // Drops both routes so that a failed creation leaves neither the trace route nor the
            // lifecycle route registered.
            BundleTraceRouteRegistry.removeRoute(traceRouteId)
            bindLifecycleRoute(lifecycleRouteId)
            e.printStackTrace()
            logger.e(tag, "DRN init is failed, sdk is init ${DRNEngine.isInitialized()}")
            // The exception message is carried into a fatal Java exception with a fixed
            // engine-init description.
            val throwable = DRNJavaFatalException(e.message, "DRN引擎错误（引擎初始化失败）")
            var extra =
                DRNExceptionUtils.offerExtra(
                    true,
                    "createReactHost,create instance error",
                )
            // There is no container yet at this stage, so the request is sent with a null
            // container.
            val exceptionRequest = ExceptionRequest(exception = throwable, container = null, extra = extra)
            ExceptionDistributionCenter.dispatch(exceptionRequest)
            // Exception Distribution Center
            return null
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun createBundleLoader(
        url: String,
        context: Context,
        debug: Boolean,
    ): JSBundleLoader {
        // Asset URLs always use the asset loader, whatever `debug` is. Other URLs use the remote
        // debugger loader, with the URL as both arguments, when `debug` is true. Otherwise they
        // use the file loader. For example, a non-asset path with `debug` false gives a file
        // loader for that path.
        val jsBundleLoader: JSBundleLoader =
            if (url.isAssetsUrl()) {
                // Save assets relative url into loader
                JSBundleLoader.createAssetLoader(context, url, true)
            } else {
                if (debug) {
                    JSBundleLoader.createRemoteDebuggerBundleLoader(url, url)
                } else {
                    JSBundleLoader.createFileLoader(url)
                }
            }
        return jsBundleLoader
    }

    /**
     * Matches `drn-base` or `drn_base` as a whole path segment, either in the middle or at the
     * end. `/a/drn-base/x.bundle` and `/a/drn_base` match, but `/a/drn-basex` does not.
     */
    private fun isDrnBasePath(url: String): Boolean {
        return url.contains("/drn-base/") ||
                url.endsWith("/drn-base") ||
                url.contains("/drn_base/") ||
                url.endsWith("/drn_base")
    }

    /**
     * Creates the `extra` JSON object when it is absent, otherwise writes into the existing one; a
     * repeated key overwrites the earlier value.
     */
    private fun DRNInstanceInfo.putExtraLong(
        key: String,
        value: Long,
    ) {
        val current = this.extra
        if (current != null) {
            current.put(key, value)
        } else {
            this.extra = JSONObject().put(key, value)
        }
    }

    /**
     * The state below is new for each call and belongs to the listener. The listener is global and
     * does not check `instanceKey`, so markers from any instance reach it until the surface-start
     * marker removes it.
     */
    fun observeReactMarkers(info: DRNInstanceInfo) {
        // `compareAndSet` ensures that only the first business-bundle start is recorded, even if
        // markers arrive on several threads.
        val isBizBundleLoadStarted = AtomicBoolean(false)
        // Start times are keyed by bundle tag; a second start for the same tag replaces the first.
        val bundleLoadMap = hashMapOf<String, TimePair<Long, Long>>()
        // Sums business-bundle load durations. For example, bundles taking 120 ms and 80 ms give
        // 200.
        val bundleLoadTotalTime = TimePair<String, Long>("drn-biz-key", 0L)
        ReactMarker.addFabricListener(
            object : ReactMarker.FabricMarkerListener {
                override fun logFabricMarker(
                    reactMarkerConstants: ReactMarkerConstants?,
                    markerTag: String?,
                    instanceKey: Int,
                    timestamp: Long,
                ) {
                    Logger.e(
                        tag,
                        "logMarker() called with: p0 = $reactMarkerConstants, p1 = $markerTag,p2 = $instanceKey, p3 = $timestamp",
                    )
                    // Each started bundle is remembered for pairing; a null tag cannot be paired,
                    // so it is ignored.
                    if (reactMarkerConstants == ReactMarkerConstants.RUN_JS_BUNDLE_START) {
                        if (markerTag != null) {
                            bundleLoadMap[markerTag] = TimePair(timestamp, 0L)
                            if (!isDrnBasePath(markerTag)) {
                                if (isBizBundleLoadStarted.compareAndSet(false, true)) {
                                    info.putExtraLong("bizBundleLoadStart", timestamp)
                                }
                            }
                        }
                    }
                    // Both the normal end marker and the error end marker, which is matched by
                    // name, close a pair. An end with no recorded start is ignored.
                    if (reactMarkerConstants == ReactMarkerConstants.RUN_JS_BUNDLE_END ||
                        reactMarkerConstants?.name == "RUN_JS_BUNDLE_END_ERROR"
                    ) {
                        if (markerTag != null) {
                            val bundlePair = bundleLoadMap[markerTag]
                            if (bundlePair != null) {
                                bundlePair.second = timestamp
                                // A base bundle writes its own start and end. A business bundle
                                // adds its duration instead, so start 1000 and end 1150 adds 150.
                                if (isDrnBasePath(markerTag)) {
                                    info.putExtraLong(
                                        "baseBundleLoadStart",
                                        bundlePair.first,
                                    )
                                    info.putExtraLong("baseBundleLoadEnd", timestamp)
                                } else {
                                    bundleLoadTotalTime.second =
                                        (bundleLoadTotalTime.second + (timestamp - bundlePair.first))
                                }
                            }
                        }
                    }
                    // The surface start is taken as the end of business-bundle loading. Removing
                    // the listener here means later markers, including native-call errors, are no
                    // longer observed.
                    if (reactMarkerConstants?.name == "DRN_START_SURFACE") {
                        info.putExtraLong("bizBundleLoadEnd", timestamp)
                        ReactMarker.removeFabricListener(this)
                    }
                    // Reported as non-fatal, tagged with this instance's container alias, and not
                    // rethrown.
                    if (reactMarkerConstants?.name == "JS_CALL_NATIVE_ERROR") {
                        Logger.e(
                            tag,
                            "FabricListener: reactMarkerConstants = $reactMarkerConstants, s = $markerTag, i =$instanceKey, l = $timestamp",
                        )
                        // call native error only js call error, do not throw exception
                        val errMsg = "DRN引擎错误（JS调用Native模块发生错误）"
                        val errCode = "JS_CALL_NATIVE_ERROR"
                        val exceptionRequest =
                            ExceptionRequest(
                                exception =
                                    DRNException(
                                        errCode,
                                        errMsg,
                                        isFatal = false,
                                        ExceptionSource.NATIVE,
                                        ExceptionFrom.ENGINE,
                                    ),
                                container = info.drnContainerAlias,
                                extra = JSONObject().put("isFatal", false),
                            )
                        ExceptionDistributionCenter.dispatch(exceptionRequest)
                    }
                }
            },
        )
    }
}
