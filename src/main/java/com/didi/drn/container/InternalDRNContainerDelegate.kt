/*
 * Runs one React Native page or view inside a container, from construction to destroy, and reports
 * how its load, render and exit went. Construction starts the render timeout and a trace context.
 * Then fetchArguments supplies the instance info, attachContainerView the parent view and
 * attachReactNative the host, after which prepareSurface and startPreparedSurface put the Fabric
 * surface on screen. Bundle and render markers arrive through onBundleLoad and end in
 * onRenderSuccess, while failures arrive through handleException or the timeout timer; either path
 * can lead to reload, which drops the surface and trace context and loads the page again. The
 * lifecycle state is one atomic integer changed only through setContainerState, and onDestroy
 * releases every registration and clears the host and surface.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.didi.drn.DRNEngine
import com.didi.drn.DRNInstance
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.BizProcessResponse
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNDelegateManager
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.core.RemoveExecutionHandler
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.debugpanel.floatwindow.view.DPEngineStateListener
import com.didi.drn.exception.DRNExceptionUtils
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.DRNJavaFatalException
import com.didi.drn.exception.type.DRNTimeOutException
import com.didi.drn.lifecycle.DRNState
import com.didi.drn.localevent.LocalEventModule
import com.didi.drn.subpackage.LoadSubPackageCommand
import com.didi.drn.trace.BundleLoadListener
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.trace.PerformanceRecorder
import com.didi.drn.trace.context.DRNTraceContext
import com.didi.drn.trace.context.DRNTraceContextKt
import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.trace.context.ReleaseReason
import com.didi.drn.trace.context.TraceMarkerListener
import com.didi.drn.trace.marker.DRNBusinessMarker
import com.didi.drn.trace.marker.emitMarker
import com.didi.drn.trace.reporter.DRNFcpAggregator
import com.didi.drn.turbo.UnifyBridgeModule
import com.didi.drn.util.DRNCountDownTimer
import com.didi.drn.util.attachContainer
import com.didi.drn.util.Logger
import com.didi.drn.util.TimePair
import com.didi.drn.util.TrackDataPoint
import com.didi.drn.util.TrackerPerformance
import com.didi.drn.util.isHttpUrl
import com.didi.drn.util.Utils
import com.didichuxing.security.safecollector.WsgSecInfo
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.drn.trace.HermesHookBridge
import com.facebook.react.ReactHost
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSONArguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import com.facebook.react.runtime.DRNReactHostDelegate
import com.facebook.react.runtime.ReactSurfaceImpl
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * Delegate for a single container. When config is null, the timeout is 5000 ms, the loading view
 * is allowed, offline use counts as true and the local-bundle flag is -1; the init block then
 * skips trace creation and page-enter reporting, and no render timer starts.
 * removeExecutionHandler is only consulted by onResume when the state is REMOVE.
 */
class InternalDRNContainerDelegate(
    config: DRNInstanceConfig?,
    private val removeExecutionHandler: RemoveExecutionHandler? = null
) : DRNContainer, DRNState.DRNAppStateListener, BundleLoadListener {
    private val logTag: String = "InterDRNContainerDel"

    fun getLogTag(): String = logTag
    /**
     * 300000 ms, that is five minutes after a trace context is created, traceReleaseRunnable asks
     * the manager to release it if FCP has not been reached by then.
     */
    private val traceReleaseDelay: Long = 300000
    /**
     * Local functions callable from JS, keyed by event name; addLocalEvent overwrites an existing
     * name, and the LinkedHashMap keeps the order in which names were first added. The map is
     * handed to LocalEventModule under the surface id when the root view attaches, and it is
     * cleared in onDestroy.
     */
    private val localEvents: MutableMap<String, DRNFunction> = LinkedHashMap()
    /**
     * Set by attachReactNative; releaseSurface (used by showErrorView) and onDestroy set it back
     * to null, after which every host?. call in this class does nothing.
     */
    private var host: DRNReactHostDelegate? = null
    @Volatile
    private var surface: ReactSurfaceImpl? = null
    /**
     * Incremented by bumpLoadGeneration and by every reload, so a value read before a reload no
     * longer equals getCurrentLoadGeneration() afterwards.
     */
    private val loadGeneration = AtomicInteger(0)
    private var drnDelegate: DRNDelegate? = null
    // 首帧标记，只上报一次首帧耗时
    private val firstFrame = AtomicBoolean(true)
    @Volatile
    internal var instanceInfo: DRNInstanceInfo? = null
    /**
     * Starts as an empty object and is replaced as a whole by fetchArguments; readers get the
     * stored object itself, not a copy.
     */
    private val pageInfo = AtomicReference(JSONObject())
    /**
     * Resolved from the config scheme in init; createTraceContext also uses it as the trace source
     * whenever it is not empty.
     */
    private var trackScheme = ""
    private var containerView: ViewGroup? = null
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Starts at 0 and is changed only through setContainerState, whose guard keeps a negative
     * state from being replaced by a positive one.
     */
    private val state = AtomicInteger(0)
    private val renderTimeout: Long = config?.renderTimeout ?: 5000L
    private val allowShowLoadingView: Boolean = config?.mAllowShowLoadingView ?: true
    /**
     * Named timestamps such as openPageStart, getEngineStart or renderFinish, which
     * buildPerformanceJson reads; the map is synchronized because writers can be on different
     * threads.
     */
    private val mPerformanceItem = Collections.synchronizedMap(LinkedHashMap<String, Long>())
    /**
     * Becomes true on the first reload and is never reset; it feeds is_reload and blocks a second
     * timeout-triggered reload.
     */
    private val isReloaded = AtomicBoolean(false)
    private var containerType: ContainerType = ContainerType.View
    /**
     * Holds "EMPTY" until onEngineState stores a value; the value is copied into the FCP report.
     */
    private val engineState = AtomicReference("EMPTY")
    private var loadingView: View? = null
    /**
     * Set once the DRN_START_SURFACE marker arrives; from then on, bundle end markers no longer
     * change the load timings.
     */
    private val renderStarted = AtomicBoolean(false)
    /**
     * Reset in prepareSurface, so each new surface can record one render result.
     */
    private val renderResultTracked = AtomicBoolean(false)
    /**
     * Counts how many times the error view has been shown. It is reset by a successful render and
     * again when the remote bundle-delete limit is reached.
     */
    private var errorShowCount = AtomicInteger(0)
    private var dpEngineStateListener: DPEngineStateListener? = null
    /**
     * The time from render start to renderFinish, measured in trackPerformanceFCP and passed to
     * the debug panel.
     */
    private var fcpDuration = AtomicLong(0)
    /**
     * The loadStart value given to prepareSurface; it is the baseline for the page_FSR duration.
     */
    private var surfaceCreateTime = AtomicLong(0)
    /**
     * Only when this is true does the render timeout produce an exception report and possibly a
     * reload.
     */
    private val useBundleManager: Boolean = config?.isOffLineUsed ?: true
    private val isLocalBundle: Int = config?.mIsLocalBundle ?: -1
    /**
     * Built in init as bundleName_moduleName_millis, for example "shop_Home_1700000000000". It
     * keys the TrackerPerformance records written by putPerformanceEvent and is returned by
     * getFTraceId.
     */
    private var localTraceId = ""
    /**
     * Fixed when the object is constructed; reload passes this same value to DRNInstance.loadPage
     * even though it records a fresh openPageStart item.
     */
    private val openPageStart = System.currentTimeMillis()
    private var reloadTriggered = false
    /**
     * Holds the timestamp of the DRN_START_SURFACE marker; trackRenderResult prefers it over the
     * renderStart extra.
     */
    private var surfaceStartTime = 0L
    private val surfaceStarted = AtomicBoolean(false)
    /**
     * Allows only one page_render report per instance, whether it is success or fail, and reload
     * does not reset it.
     */
    private val pageRenderTracked = AtomicBoolean(false)
    /**
     * This flag and renderEndEmitted are reset by reload, so each load can emit DRN_RENDER END and
     * DRN_FCP once.
     */
    private val fcpEmitted = AtomicBoolean(false)
    private val renderEndEmitted = AtomicBoolean(false)
    private var isStackTop = AtomicBoolean(true) // 当前页面在容器栈中状态
    private var triggerMode = AtomicInteger(0) // 容器出现/消失事件中携带的 triggerMode
    /**
     * Set by both onBackground and onPause and never cleared, so any pause before the timeout
     * fires makes the background-reload path eligible.
     */
    private var hasAppBackground = AtomicBoolean(false) // app切过后台
    /**
     * Requested from the trace manager once for this instance, and passed to every trace context
     * created here, including those made on reload.
     */
    private val invokeSequence: Long = DRNTraceContextManager.generateInstanceId(this)
    private var drnTraceContext: DRNTraceContext? = null
    /**
     * Runs traceReleaseRunnable on the main thread; scheduleTraceRelease, reload, destroy and FCP
     * add or remove it here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The duration of the base bundle load, end minus start, which is reported both on a base
     * bundle error and at surface start.
     */
    private var baseBundleLoadCost = 0L

    // 追踪上下文超时后释放
    private val traceReleaseRunnable = Runnable {
        val context = drnTraceContext ?: return@Runnable
        // The context is released only when the manager reports that FCP timed out. The identity
        // check stops a context that a reload has already replaced from clearing the newer one.
        if (DRNTraceContextManager.releaseIfFcpTimedOut(context) && drnTraceContext === context) {
            drnTraceContext = null
        }
    }

    /**
     * Counts down renderTimeout ms. It is started by startRenderTimer, paused on background and
     * pause, resumed on foreground and resume, and cancelled on render success, on error and on
     * destroy.
     */
    private val countDownTimer = object : DRNCountDownTimer(renderTimeout) {
        override fun onFinish() {
            // The timeout counts only while the state is still below 2 and is not -1; any other
            // state just gets the log line at the end.
            if (state.get() < 2 && state.get() != -1 && useBundleManager) {
                val extension = buildTimeoutExtra()
                val currentStage = instanceInfo?.config()?.mCurrentStage ?: "unknown"
                drnTraceContext?.emitter?.emitMarker("DRN_RENDER", "TIMEOUT", "DRN_RENDER_TIMEOUT")
                val request = ExceptionRequest(
                    DRNTimeOutException(
                        "DRN页面打开超时",
                        "DRN页面打开超时，超时时间=[${renderTimeout}]毫秒，当前所处阶段=[${currentStage}]"
                    ),
                    this@InternalDRNContainerDelegate,
                    DRNExceptionUtils.offerExtraJson(true, extension)
                )
                ExceptionDistributionCenter.dispatch(request)
                // Remote switch "background_render_timeout_reload", which defaults to 0; only a
                // non-zero value allows the automatic reload below.
                val reloadSwitch = DRNTraceImpl().getInt(
                    "drn_engine_config",
                    "background_render_timeout_reload",
                    0
                )
                // Reloads only if the switch is on, the app was backgrounded or paused, and no
                // reload has happened yet. activityRef is set in onResume, so a page that was
                // never resumed is not reloaded.
                if (reloadSwitch != 0 && hasAppBackground.get() && !isReloaded.get()) {
                    Logger.logTagged(
                        logTag,
                        "[RenderTimeout] 切过后台且渲染超时，background_render_timeout_reload:${reloadSwitch}，开启reload"
                    )
                    activityRef?.get()?.let { activity ->
                        reload(activity, "background_render_timeout_reload")
                    }
                }
                return
            }
            Logger.logTagged(
                logTag,
                "render time out,but container state is =" + getContainerState() + ",or UseBundleManager is " + useBundleManager
            )
        }
    }

    /**
     * startRenderTimer runs before the trace context exists; with a null config it does nothing.
     */
    init {
        startRenderTimer(config)
        onPerformanceItem("openPageStart", openPageStart)
        config?.let {
            val defaultLocalTraceId =
                "${it.mBundleName}_${it.moduleName}_${System.currentTimeMillis()}"
            localTraceId = defaultLocalTraceId
            // trackScheme must be resolved before createTraceContext, which uses it as the trace
            // source. instanceInfo is still null here, so the context takes the local-bundle flag
            // from the constructor config.
            trackScheme = TrackDataPoint.resolveDrnFrom(it.mScheme)
            val traceContext = createTraceContext(it.mBundleName, it.moduleName)
            traceContext?.emitter?.emit(
                DRNTraceContextKt.MARKER_DRN_PAGE_ENTER,
                payload = mapOf(
                    "time_since_sdk_init_ms" to (SystemClock.uptimeMillis() - DRNEngine.getInitStartTime()),
                    "app_foreground" to DRNState.isForeground
                )
            )
            // Putting the trace id into initialProperties lets the JS side read the same id as the
            // native trace.
            traceContext?.traceId?.let { traceId ->
                it.initialProperties?.putString("drn_trace_id", traceId)
            }
            drnTraceContext = traceContext
            scheduleTraceRelease()
            it.initialProperties?.putString("trace_id", localTraceId)
            // Online pages, and pages whose first url is http, drop the TrackerPerformance trace
            // kept under the DRN trace id, or under "" when tracing is off.
            if (!it.isOffLineUsed || isHttpUrl(it.url()[0])) {
                TrackerPerformance.removeTrace(currentTraceId())
            }
            DRNTraceImpl().recordEvent(
                "tech_drn_personal_diagnosis_drn",
                hashMapOf(
                    "event_name" to "DRN页面进入",
                    "bundle_name" to it.mBundleName,
                    "module_name" to it.moduleName,
                    "extra" to "traceId:${currentTraceId()}"
                )
            )

            it.mCurrentStage = "open_page"
            putPerformanceEvent("OpenPage", openPageStart, "NA", "metric", "")
            TrackDataPoint.reportPagePerformance(
                drnEvent = "page_view",
                drnBundleName = it.mBundleName,
                drnFrom = trackScheme,
                drnPageName = it.moduleName
            )
        }
        // Registering here routes React markers to onBundleLoad; onDestroy removes the
        // registration.
        PerformanceRecorder.addListener(this)
        initDebugListener()
    }

    /**
     * These four properties are declared after the init block, so Kotlin initializes them only
     * after it has run, and the init block must not read them.
     */
    private val bizBundleLoadStarted = AtomicBoolean(false)
    /**
     * Keyed by bundle tag; first holds the RUN_JS_BUNDLE_START time and second the end time, which
     * is filled in only before render starts.
     */
    private val bundleLoadTimes = HashMap<String, TimePair<Long, Long>>()
    /**
     * Its second value adds up the load time of every business bundle; the sum is reported at
     * DRN_START_SURFACE.
     */
    private val bizBundleLoadCost = TimePair("drn-biz-key", 0L)
    /**
     * Stays true until a base bundle ends with RUN_JS_BUNDLE_END_ERROR, and is then reported as
     * the base result.
     */
    private val baseBundleLoadResult = AtomicBoolean(true)

    /**
     * 创建打印追踪打点的监听
     */
    fun createTraceMarkerListener(): TraceMarkerListener {
        // Each event is logged under the DRNTraceMarker tag, with a null diagnostic code shown as
        // empty; the listener is only built here and is not registered.
        return TraceMarkerListener { event ->
            val diagnostic = event.diagnosticCode
            val message = "marker=" + event.markerName + ", traceId=" + event.traceId +
                    ", diagnostic=" + (diagnostic ?: "") + ", ts=" + event.timestampMs
            Logger.logTagged("DRNTraceMarker", message)
        }
    }

    override fun getContainerState(): Int {
        return state.get()
    }

    override fun getCurrentLoadGeneration(): Int {
        return loadGeneration.get()
    }

    override fun bumpLoadGeneration(): Int {
        return loadGeneration.incrementAndGet()
    }

    override fun getDRNDelegate(): DRNDelegate? {
        return this.drnDelegate
    }

    /**
     * Returns the stored object itself, so a caller that changes it changes the page info that
     * later reports read.
     */
    override fun acquirePageInfo(): JSONObject {
        return pageInfo.get()
    }

    override fun getFTraceId(): String {
        return this.localTraceId
    }

    override fun getDRNTraceId(): String? {
        return drnTraceContext?.traceId
    }

    /**
     * Null until attachContainerView has given this delegate a view.
     */
    override fun getCurrentContext(): Context? {
        return containerView?.context
    }

    override fun getReactHost(): ReactHost? {
        Logger.logTagged(logTag, "getReactHost() called " + this.host)
        return this.host
    }

    override fun getPerformanceEvent(traceId: String): JSONObject {
        val json = TrackerPerformance.tracePerformance(traceId)
        Logger.logTagged(logTag, "getPerformanceEvent() called fcp data:$json")
        return json
    }

    /**
     * Looks up the config of the current bundle by name, or returns a new empty object when no
     * instance info exists yet.
     */
    override fun getBundleConfig(): JSONObject {
        return instanceInfo?.config()?.mBundleName?.let { DRNBundleManager.getBundleConfig(it) }
            ?: JSONObject()
    }

    /**
     * Replaces any previous delegate without unregistering it, then hands this container to the
     * new delegate right away.
     */
    override fun setDRNDelegate(delegate: DRNDelegate) {
        this.drnDelegate = delegate
        delegate.onMessengerReady(this)
    }

    override fun getReloadState(): Boolean {
        return isReloaded.get()
    }

    override fun addLocalEvent(event: String, function: DRNFunction) {
        localEvents[event] = function
    }

    override fun attachReactNative(reactHost: ReactHost) {
        // The cast throws ClassCastException for any ReactHost that is not a DRNReactHostDelegate.
        // The compareAndSet writes the engine id only while it is empty, so the first host
        // attached to a trace context keeps its id.
        val delegate = reactHost as DRNReactHostDelegate
        host = delegate
        drnTraceContext?.engineId?.compareAndSet("", "host-" + delegate.uniqueId)
        Logger.logTagged(logTag, "DRNRenderTrace attachReactNative traceId=" + currentTraceId() + " reactHost=" + host)
    }

    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        Logger.logTagged(logTag, "showErrorView() called with: errorViewDelegate = $errorViewDelegate")
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.MARKER_DRN_SHOW_ERROR_VIEW)
        // The surface is torn down and the host dropped before the view swap, and the swap itself
        // is posted to the UI thread.
        releaseSurface()
        UiThreadUtil.runOnUiThread {
            containerView?.let { viewGroup ->
                val errorView = errorViewDelegate.createErrorView(viewGroup.context) {
                    // The error view's retry action reloads with reason "retry", using the
                    // container's context.
                    reload(viewGroup.context, "retry")
                }
                viewGroup.removeAllViews()
                viewGroup.addView(errorView)
                errorShowCount.incrementAndGet()
                // 错误页展示次数达到配置值后删除本地包
                val deleteLimit = DRNTraceImpl().getInt("drn_engine_config", "retry_times_delete_bundle", 0)
                if (deleteLimit != 0 && errorShowCount.get() >= deleteLimit) {
                    instanceInfo?.config()?.mBundleName?.let {
                        DRNBundleManager.clearBundle(it)
                    }
                    errorShowCount.set(0)
                }
            }
        }
    }

    override fun callJSFunction(eventName: String, args: JSONObject) {
        emitEvent(eventName, EmitEventType.BUSINESS, args)
    }

    /**
     * The interface's default emitEvent runs first, and only then is the event sent to JS.
     */
    override fun emitEvent(eventName: String, eventType: EmitEventType, args: JSONObject?) {
        super.emitEvent(eventName, eventType, args)
        sendEventToJs(eventName, eventType, args)
    }

    /**
     * Stores or overwrites the timestamp and returns the live synchronized map, not a snapshot.
     */
    override fun onPerformanceItem(item: String, ts: Long): Map<String, Long> {
        mPerformanceItem[item] = ts
        return mPerformanceItem
    }

    override fun putPerformanceEvent(
        eventName: String,
        ts: Long,
        source: String,
        type: String,
        attrs: String?
    ) {
        Logger.logTagged(
            logTag,
            "putPerformanceEvent() called - eventName: $eventName, ts: $ts, source: $source, type: $type, attrs: $attrs"
        )
        // Recorded under localTraceId, not under the DRN trace id that currentTraceId returns.
        TrackerPerformance.recordEvent(localTraceId, eventName, ts, source, type, attrs)
    }

    override fun handleException(result: DRNLoadResult, errorViewDelegate: ErrorViewDelegate?) {
        // Only the first failure is handled; once the state is ERROR or DESTROY, later calls only
        // log.
        if (getContainerState() == DRNContainer.RN_CONTAINER_STATE_ERROR || getContainerState() == DRNContainer.RN_CONTAINER_STATE_DESTROY) {
            Logger.logTagged(logTag, "handleException but state is not illegal ，state is: ${getContainerState()}")
            return
        }
        drnTraceContext?.emitter?.emit(
            DRNTraceContextKt.MARKER_DRN_EXCEPTION,
            null,
            mapOf("errorMsg" to result.errorMsg)
        )
        // The ERROR state is set before any reporting, and page_render "fail" is sent only if no
        // page_render report has gone out yet.
        setContainerState(DRNContainer.RN_CONTAINER_STATE_ERROR)
        trackRenderResult(false)
        instanceInfo?.config()?.apply {
            trackPageRender("fail", mBundleName, businessVersion, buildVersion, moduleName, mIsLocalBundle)
            Logger.logTagged(
                logTag,
                "handleException reduceBundleReference() called with:bundleName=" + mBundleName + ",bundleVersion:" + businessVersion
            )
            // Releases this page's reference to its bundle version in the bundle manager.
            DRNBundleManager.engine.removeBundleReference(mBundleName, businessVersion)
        }
        countDownTimer.cancel()
        TrackerPerformance.removeTrace(currentTraceId())

        val errorMsg = result.errorMsg ?: "加载异常"

        val currentState = "渲染是否成功:否 " +
                "失败原因:$errorMsg" +
                "traceId:${currentTraceId()}" +
                ",是否切换过前后台:${hasAppBackground.get()}"
        DRNTraceImpl().recordEvent(
            "tech_drn_personal_diagnosis_drn",
            hashMapOf<String, Any>(
                "event_name" to "DRN页面渲染",
                "bundle_name" to (instanceInfo?.config()?.mBundleName ?: ""),
                "module_name" to (instanceInfo?.config()?.moduleName ?: ""),
                "extra" to currentState
            )
        )
        // The business delegate decides the outcome. An intercepted response with auto-finish
        // closes a DRNActivity, and an intercepted one without it does nothing more. A response
        // that is not intercepted, or having no delegate, shows the error view when a delegate for
        // it was given.
        var bizResponse: BizProcessResponse?
        Logger.logTagged(logTag, "handleException() called with: result = $result, errorViewDelegate = $errorViewDelegate")
        try {
            bizResponse = getDRNDelegate()?.let { delegate ->
                Logger.logTagged(logTag, "callback to biz ,container is error !!!")
                delegate.onDRNError(result).apply {
                    Logger.logTagged(logTag, "callback to biz ,bizResponse=$this")
                }
            }
            if (bizResponse != null) {
                if (bizResponse.isIntercepted()) {
                    if (bizResponse.isAutoFinish()) {
                        if (getCurrentContext() is DRNActivity) {
                            Logger.logTagged(logTag, "container is error and cur is activity ,auto finish !!!")
                            (getCurrentContext() as DRNActivity).finish()
                        }
                    }
                } else {
                    errorViewDelegate?.let { showErrorView(it) }
                }
            } else {
                Logger.logTagged(logTag, "handleException: bizResponse is null ")
                errorViewDelegate?.let { showErrorView(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TrackDataPoint.reportNaError(
                errorMsg = "处理业务异常时发生错误",
                errorType = "handle_exception_error",
                errorTitle = "native",
                extra = JSONObject().apply {
                    put("cause", "InternalDRNContainerDelegate.handleException")
                    put("exception", e)
                }
            )
        }
    }

    override fun enforceUpgrade() {
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.DRN_ENFORCE_UPGRADE)
        val containerState = getContainerState()
        // A resumed page either reloads at once or shows the upgrade view, depending on host.isUpgradeCompleted().
        // A paused container is marked -3, and onResume makes the same choice.
        if (containerState == DRNContainer.RN_CONTAINER_STATE_NORMAL && containerType == ContainerType.Page) {
            val reactHost = host
            if (reactHost != null && reactHost.isUpgradeCompleted()) {
                Logger.logTagged(logTag, "enforceUpgrade() called isForcedUpgradeDone")
                activityRef?.get()?.let { activity ->
                    reload(activity, "enforceUpgrade")
                }
            } else {
                containerView?.let {
                    showForceUpgradeViewAndTrack(it)
                }
            }
        } else if (containerState == DRNContainer.RN_CONTAINER_STATE_PAUSE) {
            Logger.logTagged(logTag, "enforceUpgrade() called setContainerState RN_CONTAINER_STATE_RELOAD")
            setContainerState(DRNContainer.RN_CONTAINER_STATE_RELOAD)
        }
    }

    /**
     * Stores the instance info and rebuilds pageInfo from its launch scheme and config. It also
     * passes the local-bundle flag to the trace context.
     */
    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, bundleConfig: JSONObject?) {
        instanceInfo = drnInstanceInfo
        val info = JSONObject().apply {
            put("url", drnInstanceInfo.launchConfig().mScheme)
            put("moduleName", drnInstanceInfo.config().moduleName)
            put("businessVersion", drnInstanceInfo.config().businessVersion)
            put("bundleName", drnInstanceInfo.config().mBundleName)
            put("isLocalBundle", drnInstanceInfo.config().mIsLocalBundle)
            put("buildVersion", drnInstanceInfo.config().buildVersion)
        }
        pageInfo.set(info)
        DRNTraceContextManager.setContextState(drnTraceContext, drnInstanceInfo.config().mIsLocalBundle)
    }

    /**
     * Returns null without starting anything when prepareSurface refuses, because
     * startPreparedSurface then finds no surface.
     */
    override fun createSurface(
        context: Context,
        parent: ViewGroup,
        moduleName: String,
        initialProperties: WritableNativeMap?,
        loadStart: Long
    ): ReactSurface? {
        val preparedSurface = prepareSurface(context, parent, moduleName, initialProperties, loadStart)
        startPreparedSurface()
        return preparedSurface
    }

    /**
     * Refuses to build a surface in the RELOAD, REMOVE, ERROR and DESTROY states. So a container
     * marked RELOAD while paused gets no new surface until onResume reloads it.
     */
    override fun prepareSurface(
        context: Context,
        parent: ViewGroup,
        moduleName: String,
        initialProperties: WritableNativeMap?,
        loadStart: Long
    ): ReactSurface? {
        val containerState = getContainerState()
        if (containerState == DRNContainer.RN_CONTAINER_STATE_RELOAD || containerState == DRNContainer.RN_CONTAINER_STATE_REMOVE || containerState == DRNContainer.RN_CONTAINER_STATE_ERROR || containerState == DRNContainer.RN_CONTAINER_STATE_DESTROY) {
            Logger.logTagged(logTag, "current container state is dead (state=$containerState), cannot createSurface")
            return null
        }
        renderResultTracked.set(false)
        // The safe cast leaves the surface null when there is no host or the host returns another
        // surface type. surface and surfaceCreateTime are assigned either way.
        val reactSurfaceImpl = host?.createSurface(context, moduleName, initialProperties) as? ReactSurfaceImpl
        reactSurfaceImpl?.let {
            bindDRNTraceIdToSurface(it)
        }
        surface = reactSurfaceImpl
        surfaceCreateTime.set(loadStart)
        surface?.let {
            it.view?.let { view ->
                parent.addView(view)
                // Uses the context when it is an Activity, otherwise the last resumed activity,
                // and otherwise an activity found from the parent view.
                val baseContext = when (context) {
                    is Activity -> context
                    else -> activityRef?.get() ?: with(Utils) { parent.findActivity() }
                }
                host?.onHostResume(baseContext)
                // 注册事件监听器
                if (view is ReactRootView) {
                    // Runs when the root view attaches to the React instance. It ties the surface
                    // id to this container, registers the local events, listens for app state and
                    // points the bridge module at the context; onAppShow is called even when the
                    // surface is gone.
                    view.setEventListener {
                        val current = surface
                        if (current != null) {
                            Logger.log("onAttachedToReactInstance...||| " + current.surfaceID)
                            (host?.currentReactContext as? ReactApplicationContext)?.attachContainer(
                                current.surfaceID,
                                instanceInfo?.container()
                            )
                            LocalEventModule.registerFunctions(current.surfaceID, localEvents)
                            DRNState.addAppStateListener(this@InternalDRNContainerDelegate)
                            // A failure while looking up or configuring the bridge module is
                            // swallowed, so attachment continues.
                            runCatching {
                                host?.getNativeModuleByName("RTNUnifyBridge")?.let { module ->
                                    if (module is UnifyBridgeModule) {
                                        module.setUniBridgeContext(context)
                                    }
                                }
                            }
                        }
                        onAppShow()
                    }
                }
            }
        }
        return surface
    }

    /**
     * Does nothing when no surface was prepared.
     */
    override fun startPreparedSurface() {
        Logger.log("onAttachedToReactInstance...")
        surface?.start()
    }

    override fun reload(context: Context, reason: String): Boolean {
        Logger.logTagged(logTag, "reload() called with: context = $context, reason = $reason")
        reloadTriggered = true
        var res = false
        // The two tracking reasons are reported before the engine check, so they are sent even
        // when the reload goes no further.
        if (reason == "enforceUpgrade") {
            instanceInfo?.let {
                TrackDataPoint.reportEngineEvent(
                    drnEvent = "drn_page_error_enforce_upgrade",
                    result = true,
                    duration = 0L,
                    drnBundleName = it.config().mBundleName,
                    drnBundleVersion = it.config().businessVersion,
                    drnPageName = it.config().moduleName,
                    buildVersion = it.config().buildVersion
                )
            }
        }
        if (reason == "background_render_timeout_reload") {
            instanceInfo?.let {
                TrackDataPoint.reportEngineEvent(
                    drnEvent = "background_timeout_reload",
                    drnBundleName = it.config().mBundleName,
                    drnBundleVersion = it.config().businessVersion,
                    drnPageName = it.config().moduleName,
                    buildVersion = it.config().buildVersion
                )
            }
        }

        if (!DRNEngine.isInitialized()) {
            Logger.log("reload click ,but DRNEngine  is not init")
            return res
        }
        // The state is reset through setContainerState, so its negative-state guard applies, and
        // the flags reset here let the next load emit FCP and render end again.
        setContainerState(DRNContainer.RN_CONTAINER_STATE_NONE)
        surfaceStarted.set(false)
        fcpEmitted.set(false)
        renderEndEmitted.set(false)
        // Without instance info, the reload stops here and returns false, after the state and
        // flags have already been reset.
        val info = instanceInfo ?: return false
        // This must run before the surface is cleared, because it reads the surface id to clear
        // the Hermes trace id bound to it.
        releaseTraceOnReload()
        surface?.apply {
            stop()
            detach()
            clear()
        }
        surface = null

        // A missing config counts as offline use, which drops the old trace's performance record.
        if (instanceInfo?.config()?.isOffLineUsed ?: true) {
            TrackerPerformance.removeTrace(currentTraceId())
        }
        isReloaded.compareAndSet(false, true)
        // The new context is created before the old one is replaced; if tracing is off it is null,
        // and the copy below is skipped.
        val newTraceId = createTraceContext(info.config().mBundleName, info.config().moduleName)
        newTraceId?.emitter?.emit(DRNTraceContextKt.MARKER_DRN_PAGE_RELOAD)

        // 复制新的 traceId 到 initialProperties 与 initialBundle
        try {
            val traceIdValue = newTraceId?.traceId
            if (traceIdValue != null) {
                // When the launch config has no initialProperties, a new map is created and
                // stored; a failure in this copy is only logged.
                val props = info.launchConfig().initialProperties ?: WritableNativeMap().apply {
                    info.launchConfig().initialProperties = this
                }
                props.putString("drn_trace_id", traceIdValue)
                info.launchConfig().initialBundle?.putString("drn_trace_id", traceIdValue)
            }
        } catch (t: Throwable) {
            Logger.logTagged(logTag, "copy initialProperties for reload failed, msg=${t.message}")
        }

        // The host is told the new trace id before drnTraceContext switches to the new context.
        host?.prepareReloadLifecycle(newTraceId?.traceId)
        drnTraceContext = newTraceId
        scheduleTraceRelease()
        info.rootView()?.removeAllViews()
        // This checks the config's mAllowShowLoadingView, not the value captured in the
        // constructor, and only Page containers get the view.
        if (containerType == ContainerType.Page && instanceInfo?.config()?.mAllowShowLoadingView == true) {
            containerView?.let {
                Logger.logTagged(logTag, "reload show upgrade View")
                addLoadingView(it)
            }
        }
        // The timer restarts from the launch config and the openPageStart item gets the current
        // time, while loadPage still receives the construction-time openPageStart.
        startRenderTimer(info.launchConfig())
        onPerformanceItem("openPageStart", System.currentTimeMillis())
        putPerformanceEvent("OpenPage", System.currentTimeMillis(), "NA", "metric", "")
        instanceInfo?.config()?.mCurrentStage = "open_page"
        loadGeneration.incrementAndGet()
        DRNInstance.loadPage(
            context,
            info,
            currentTraceId(),
            openPageStart,
            if (getContainerState() < 2) 0 else 1,
            { res = true },
            System.currentTimeMillis()
        )
        host?.onHostResume(null)
        Logger.logTagged(
            logTag,
            "reload reduceBundleReference() called with:bundleName=" + instanceInfo?.config()?.mBundleName +
                    ",bundleVersion=" + instanceInfo?.config()?.businessVersion
        )
        // With no instance info, Kotlin's toString on null passes the text "null" for both name
        // and version.
        DRNBundleManager.engine.removeBundleReference(
            instanceInfo?.config()?.mBundleName.toString(),
            instanceInfo?.config()?.businessVersion.toString()
        )
        return res
    }

    override fun getCurEngineState(): String {
        return engineState.get()
    }

    override fun onEngineState(state: String) {
        engineState.set(state)
    }

    /**
     * After REMOVE is set, the next onResume hands this container to removeExecutionHandler.
     */
    override fun onEngineRemoved(errorViewDelegate: ErrorViewDelegate?) {
        Logger.logTagged(logTag, "onEngineRemoved() called with: errorViewDelegate = $errorViewDelegate")
        setContainerState(DRNContainer.RN_CONTAINER_STATE_REMOVE)
        errorViewDelegate?.let { showErrorView(it) }
    }

    /**
     * Runs the interface's default handler first, then forwards the show event through the host.
     */
    override fun onAppShow() {
        super.onAppShow()
        host?.emitAppShowEvent()
    }

    override fun onAppHide() {
        super.onAppHide()
        host?.emitAppHideEvent()
    }

    override fun onBackground() {
        // Pausing the timer keeps background time from counting toward the render timeout.
        this.countDownTimer.pause()
        hasAppBackground.set(true)
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.DRN_APP_BACKGROUND)
        emitEvent("APP_BACKGROUND", EmitEventType.GLOBAL, null)
    }

    override fun onForeground() {
        this.countDownTimer.resume()
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.DRN_APP_FOREGROUND)
        emitEvent("APP_ACTIVE", EmitEventType.GLOBAL, null)
    }

    override fun onRenderSuccess(surfaceId: Int) {
        // The timer is cancelled before the checks, so even an ignored callback stops the timeout.
        this.countDownTimer.cancel()
        Logger.logTagged(
            logTag,
            "onRenderSuccess() called,surfaceID is : ${surface?.surfaceID}, ReactHostPool is: ${DRNEngine.getReactHostPool()}"
        )
        if (getContainerState() == DRNContainer.RN_CONTAINER_STATE_ERROR) return
        val current = surface
        // A callback for a surface other than the current one, such as one from before a reload,
        // is ignored.
        if (current == null || current.surfaceID != surfaceId) return
        trackRenderResult(true)
        errorShowCount.set(0)
        getDRNDelegate()?.onDRNRenderSuccess(DRNLoadResult().apply { success = true })
        trackPerformanceFCP()
        val info = "渲染是否成功:是 ,traceId:${currentTraceId()}" +
                ",是否切换过前后台:${hasAppBackground.get()}"
        DRNTraceImpl().recordEvent(
            "tech_drn_personal_diagnosis_drn",
            hashMapOf<String, Any>(
                "event_name" to "DRN页面渲染",
                "bundle_name" to (instanceInfo?.config()?.mBundleName ?: ""),
                "module_name" to (instanceInfo?.config()?.moduleName ?: ""),
                "extra" to info
            )
        )
        instanceInfo?.config()?.let {
            trackPageRender("success", it.mBundleName, it.businessVersion, it.buildVersion, it.moduleName, it.mIsLocalBundle)
        }
        // The loading view is hidden only when the container view is a DRNView; the check runs on
        // the UI thread.
        UiThreadUtil.runOnUiThread {
            val view = containerView
            if (view != null && view is DRNView) {
                Logger.logTagged(logTag, "onRenderSuccess() called removeLoading ")
                removeLoading()
            }
        }
        // Fills in the debug panel's info; the React context is passed only when the build reports
        // that it is debuggable.
        dpEngineStateListener?.onRenderSuccess { info -> with(info) {
            bundleName = instanceInfo?.config()?.mBundleName ?: ""
            bundleVersion = pageInfo.get().optString("businessVersion", "")
            fcpTime = fcpDuration.get()
            engineReuseState = host?.getStyle() ?: 0
            if (WsgSecInfo.isDebuggable()) {
                reactContext = WeakReference(host?.currentReactContext)
            }
        } }
    }

    override fun onResume(activity: Activity?) {
        Logger.logTagged(logTag, "onResume() called with: activity = $activity, container state =${getContainerState()}")
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.MARKER_DRN_CONTAINER_RESUME)
        // The timer resumes before the state switch, so a render still pending keeps counting.
        this.countDownTimer.resume()
        when (getContainerState()) {
            DRNContainer.RN_CONTAINER_STATE_RELOAD -> {
                // 强制升级逻辑
                val reactHost = host
                if (reactHost != null && reactHost.isUpgradeCompleted()) {
                    Logger.logTagged(logTag, "onResume isForcedUpgradeDone")
                    // activityRef still holds the activity from the previous resume here, because
                    // it is updated only near the end of this method.
                    activityRef?.get()?.let { lastActivity ->
                        reload(lastActivity, "enforceUpgrade")
                    }
                } else {
                    if (containerType == ContainerType.Page) {
                        containerView?.let {
                            showForceUpgradeViewAndTrack(it)
                        }
                    }
                }
            }
            DRNContainer.RN_CONTAINER_STATE_REMOVE -> {
                Logger.logTagged(logTag, "onResume removeExecution")
                removeExecutionHandler?.removeExecution(activity, this)
            }
        }
        if (containerType == ContainerType.Page) {
            instanceInfo?.config()?.let {
                // Empty names become "undefined", so a bundle "shop" with an empty module pushes
                // "shop/undefined".
                val bundleName = it.mBundleName.ifEmpty { "undefined" }
                val moduleName = it.moduleName.ifEmpty { "undefined" }
                DRNEngine.pushPageStack(
                    "$bundleName/$moduleName",
                    it.businessVersion
                )
            }
        }

        // The state is set to NORMAL after the switch above; reload first sets NONE, and this then
        // raises it to NORMAL, unless the state is negative and the guard keeps it.
        setContainerState(DRNContainer.RN_CONTAINER_STATE_NORMAL)

        host?.onHostResume(activity)
        host?.let { reactHost ->
            runCatching {
                // The bridge gets the resumed activity, or the container's context when no
                // activity is passed.
                val patchActivity = activity ?: containerView?.context
                if (patchActivity != null) {
                    reactHost.getNativeModuleByName("RTNUnifyBridge")?.let { module ->
                        if (module is UnifyBridgeModule) {
                            module.setUniBridgeContext(patchActivity)
                        }
                    }
                }
            }
        }
        drnDelegate?.onResume(activity)
        emitContainerAppear()
        activityRef = WeakReference(activity)
        dpEngineStateListener?.onResume { info -> with(info) {
            bundleName = instanceInfo?.config()?.mBundleName ?: ""
            bundleVersion = pageInfo.get().optString("businessVersion", "")
            if (WsgSecInfo.isDebuggable()) {
                reactContext = WeakReference(host?.currentReactContext)
            }
        } }
    }

    override fun onPause(activity: Activity?) {
        Logger.logTagged(logTag, "onPause() called with: activity = $activity")
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.MARKER_DRN_CONTAINER_PAUSE)
        this.countDownTimer.pause()
        // Pausing also counts as having been in the background for the timeout-reload rule.
        hasAppBackground.set(true)
        setContainerState(DRNContainer.RN_CONTAINER_STATE_PAUSE)
        // The host is paused only when there is no config or the config asks for it.
        if (instanceInfo?.config() == null || instanceInfo?.config()?.mIsShouldPause == true) {
            Logger.logTagged(logTag, "onHostPause() called with: activity = $activity")
            host?.onHostPause()
        }
        drnDelegate?.onPause(activity)
        emitContainerDisappear()
    }

    override fun onDestroy(activity: Activity?) {
        Logger.logTagged(logTag, "onDestroy() called with: engine = $host, surface=$surface")
        this.countDownTimer.cancel()
        // Captured first because currentTraceId returns "" once the trace context has been
        // released.
        val exitTraceId = currentTraceId()
        // Runs early so DRN_PAGE_EXIT is emitted while the trace context still exists.
        releaseTraceOnDestroy()
        // Cancels sub-package loads for this container, identified by the instance's container or
        // else by the container view.
        LoadSubPackageCommand.cancelByContainer(instanceInfo?.container() ?: (containerView as? DRNContainer))
        dpEngineStateListener?.onDestroy { info -> with(info) {
            bundleName = instanceInfo?.config()?.mBundleName ?: ""
            bundleVersion = pageInfo.get().optString("businessVersion", "")
        } }

        if (containerType == ContainerType.Page) {
            DRNEngine.popPageStack()
        }
        val destroyStart = System.currentTimeMillis()

        instanceInfo?.also { info ->
            val config = info.config()
            // Sent only if no page_render report went out earlier, so a page that already
            // rendered, or already failed, reports nothing more here.
            trackPageRender("fail", config.mBundleName, config.businessVersion, config.buildVersion, config.moduleName, config.mIsLocalBundle)
            val jsonInfo = "traceId:$exitTraceId"
            DRNTraceImpl().recordEvent(
                "tech_drn_personal_diagnosis_drn",
                hashMapOf(
                    "event_name" to "DRN页面退出",
                    "bundle_name" to config.mBundleName,
                    "module_name" to config.moduleName,
                    "extra" to jsonInfo
                )
            )
            TrackDataPoint.reportPagePerformance(
                drnEvent = "page_quit",
                drnBundleName = config.mBundleName,
                drnFrom = trackScheme,
                drnBundleVersion = config.businessVersion,
                buildVersion = config.buildVersion,
                drnResult = if (state.get() > 0) "success" else "fail",
                drnPageName = config.moduleName,
                isLocal = config.mIsLocalBundle
            )
        }
        Logger.logTagged(
            logTag,
            "onDestroy reduceBundleReference() called with:bundleName:" + instanceInfo?.config()?.mBundleName +
                    ",bundleVersion:" + instanceInfo?.config()?.businessVersion
        )
        DRNBundleManager.engine.removeBundleReference(
            instanceInfo?.config()?.mBundleName.toString(),
            instanceInfo?.config()?.businessVersion.toString()
        )
        surface?.surfaceID?.let { LocalEventModule.unregisterFunctions(it) }

        PerformanceRecorder.removeListener(this)
        drnDelegate?.let {
            it.onDestroy(activity)
            DRNDelegateManager.INSTANCE.unregister(it)
        }
        localEvents.clear()
        instanceInfo?.extra = null
        mPerformanceItem.clear()
        instanceInfo = null
        drnDelegate = null
        TrackerPerformance.removeTrace(localTraceId)
        DRNState.removeAppStateListener(this)

        // DESTROY is set before the host handling, so a late handleException or prepareSurface
        // refuses to act.
        setContainerState(DRNContainer.RN_CONTAINER_STATE_DESTROY)

        host?.let {
            containerView?.let { view -> it.detachContainer(view as DRNContainer) }
            val style = it.getStyle()
            Logger.logTagged(logTag, "onDestroy: current style :" + style)
            // For styles other than 3 and 4, the host itself is destroyed. For 3 and 4 it is kept,
            // and only this page's surface is stopped, detached and cleared.
            if (style != 3 && style != 4) {
                host?.onHostDestroy(activity)
                host?.destroyWithReason("DRN Container onDestroy")
            } else if (surface != null) {
                surface?.stop()
                surface?.detach()
                surface?.clear()
            }
        }

        TrackerPerformance.removeTrace(exitTraceId)
        surface = null
        host = null
    }

    private fun initDebugListener() {
        // May be null, in which case every debug-panel callback in this class is skipped.
        dpEngineStateListener = DRNEngine.getDebugPanel()
    }

    /**
     * DRN页面自定义强更UI
     */
    private fun createForceUpgradeView(context: Context): View {
        // The language comes from the SDK config, with "zh-CN" as the default; if no localized
        // context is made, the given context is used.
        val innerContext = Utils.createLocalizedContext(
            context,
            DRNEngine.getSdkConfig().bundleManagementModuleConfig?.drnLang ?: "zh-CN"
        )
        return LayoutInflater.from(innerContext ?: context)
            .inflate(com.didi.drn.R.layout.force_upgrade_layout, null)
    }

    /**
     * DRN页面自定义Loading UI
     */
    private fun createLoadingView(context: Context): View {
        // Same language rule as the upgrade view, inflating the default loading layout.
        val innerContext = Utils.createLocalizedContext(
            context,
            DRNEngine.getSdkConfig().bundleManagementModuleConfig?.drnLang ?: "zh-CN"
        )
        return LayoutInflater.from(innerContext ?: context)
            .inflate(com.didi.drn.business.R.layout.loading_view_layout, null)
    }

    /**
     * 创建页面追踪上下文
     */
    private fun createTraceContext(
        bundleName: String,
        moduleName: String
    ): DRNTraceContext? {
        // With tracing off this returns null. Any exception from the manager also returns null, so
        // every caller has to accept a null context.
        return if (!DRNTraceContextManager.isTraceEnabled()) {
            Logger.logTagged(logTag, "createTraceContext isEnabled false")
            DRNTraceContextManager.disableIfUnused()
            null
        } else {
            Logger.logTagged(logTag, "createTraceContext isEnabled true")
            try {
                val pageShort = DRNTracePageShortBuilder.INSTANCE.joinNonBlank(bundleName, moduleName)
                // The source is trackScheme when set, else the module name, and the user value
                // falls back to "nouser".
                DRNTraceContextManager.createTraceContext(
                    trackScheme.takeIf { it.isNotEmpty() } ?: moduleName,
                    pageShort,
                    DRNEngine.getSdkConfig().bundleManagementModuleConfig?.getOptionalConfigValue() ?: "nouser",
                    invokeSequence,
                    bundleName,
                    instanceInfo?.config()?.mIsLocalBundle ?: isLocalBundle,
                    null
                )
            } catch (e: Throwable) {
                Logger.logTagged(logTag, "createTraceContext failed: ${e.message}")
                null
            }
        }
    }

    fun emitTraceMarker(
        event: String,
        traceId: String?,
        timestamp: Long?,
        bundleName: String,
        moduleName: String,
        localBundle: Int,
        extra: JSONObject
    ) {
        // Emits the named marker on the current trace context, and does nothing when there is
        // none.
        drnTraceContext?.emitter?.emit(event)
    }

    private fun emitStageMarker(stage: String, phase: String = "", diagnostic: String? = null) {
        // A missing emitter is reported as the TRACE_EMITTER_MISSING diagnostic, not treated as an
        // error.
        val emitter = drnTraceContext?.emitter
        if (emitter == null) {
            DRNBusinessMarker.reportDiagnostic(null, "TRACE_EMITTER_MISSING")
            return
        }
        emitter.emitMarker(stage, phase, diagnostic)
    }

    /**
     * 通过 DeviceEvent 把事件发送给 JS
     */
    private fun sendEventToJs(eventName: String, eventType: EmitEventType, args: JSONObject?) {
        Logger.logTagged(logTag, "emitEvent() called with: eventName = $eventName, ReactHost = $host, args = $args")
        try {
            // Sends nothing before the engine is initialized; with no host or React context the
            // emit is skipped too.
            if (DRNEngine.isInitialized()) {
                val map = Arguments.createMap()
                // rootViewTag is -1 when there is no surface; eventParam is added only when args
                // were given.
                map.putInt("rootViewTag", surface?.surfaceID ?: -1)
                map.putString("localEventName", eventName)
                map.putString("eventType", eventType.name)
                if (args != null) {
                    map.putMap("eventParam", JSONArguments.fromJSONObject(args))
                }
                host?.currentReactContext?.emitDeviceEvent("DRN_CALL_JS_EVENT", map)
            }
        } catch (e: Exception) {
            // The message is chosen by exception type and dispatched as a fatal Java exception
            // with this container, and the exception is not rethrown.
            val message = when (e) {
                is NullPointerException -> "发送事件emitEvent，空指针错误"
                is JSONException -> "发送事件emitEvent，事件数据解析失败"
                else -> "Native向JS发送事件错误"
            }
            ExceptionDistributionCenter.dispatch(
                ExceptionRequest(
                    DRNJavaFatalException(e.message, "DRN引擎错误（Native向JS发送事件错误）"),
                    this,
                    DRNExceptionUtils.offerExtra(false, "emitEvent is error:$message")
                )
            )
            e.printStackTrace()
        }
    }

    /**
     * 获取当前页面的启动时间
     */
    fun getOpenPageTime() = openPageStart

    /**
     * 获取当前页面的traceId
     */
    fun currentTraceId() = drnTraceContext?.traceId ?: ""

    /**
     * 判断是否是公共包
     */
    private fun isBaseBundle(url: String) = (url.contains("/drn-base/") ||
            url.startsWith("/drn-base") ||
            url.contains("/drn_base/") ||
            url.startsWith("/drn_base"))

    /**
     * 触发Appear事件
     */
    private fun emitContainerAppear() {
        // When the page is not at the top of the view stack, no appear event is sent; triggerMode
        // travels with the event.
        if (isStackTop.get()) {
            Logger.logTagged(logTag, "RN_CONTAINER_APPEAR 触发 viewStackMode = ," + triggerMode.get())
            val params = JSONObject()
            params.put("triggerMode", triggerMode.get())
            emitEvent("RN_CONTAINER_APPEAR", EmitEventType.RN_CONTAINER, params)
        } else {
            Logger.logTagged(logTag, "RN_CONTAINER_DISAPPEAR 不触发 当前页面不在视图栈栈顶")
        }
    }

    /**
     * 触发Disappear事件
     */
    private fun emitContainerDisappear() {
        // The same stack-top rule applies to disappear, so a page that is not on top sends neither
        // event.
        if (isStackTop.get()) {
            Logger.logTagged(logTag, "RN_CONTAINER_DISAPPEAR 触发 isStackMode = ," + triggerMode.get())
            val params = JSONObject()
            params.put("triggerMode", triggerMode.get())
            emitEvent("RN_CONTAINER_DISAPPEAR", EmitEventType.RN_CONTAINER, params)
        } else {
            Logger.logTagged(logTag, "RN_CONTAINER_DISAPPEAR 不触发 当前页面不在视图栈栈顶")
        }
    }

    /**
     * Controls both the appear and the disappear events from the next resume or pause on.
     */
    fun setStackTop(isTop: Boolean) {
        isStackTop.set(isTop)
    }

    fun setTriggerMode(mode: Int) {
        triggerMode.set(mode)
    }

    /**
     * Creates the extra object on the first write and overwrites an existing key. When info is
     * null, the safe call makes this do nothing.
     */
    private fun putExtraTime(info: DRNInstanceInfo?, key: String, value: Long) {
        if (info?.extra() == null) {
            info?.extra = (JSONObject().apply {
                put(key, value)
            })
        } else {
            info.extra()?.put(key, value)
        }
    }

    /**
     * Removes the pending timed release, emits the exit marker, and releases the context with
     * reason DESTROY.
     */
    private fun releaseTraceOnDestroy() {
        this.mainHandler.removeCallbacks(this.traceReleaseRunnable)
        drnTraceContext?.also {
            it.emitter.emit(DRNTraceContextKt.MARKER_DRN_PAGE_EXIT)
            DRNTraceContextManager.releaseTraceContext(it, ReleaseReason.DESTROY)
        }
        drnTraceContext = null
    }

    /**
     * reload 时释放当前的追踪上下文
     */
    private fun releaseTraceOnReload() {
        this.mainHandler.removeCallbacks(this.traceReleaseRunnable)
        this.surface?.also {
            val surfaceID = it.surfaceID
            // Only positive surface ids have a Hermes trace id cleared; no exit marker is emitted
            // on reload.
            if (surfaceID > 0) {
                HermesHookBridge.clearSurfaceTraceId(surfaceID)
            }
        }
        drnTraceContext?.also {
            DRNTraceContextManager.releaseTraceContext(it, ReleaseReason.RELOAD)
        }
        drnTraceContext = null
    }

    private fun removeLoading() {
        val view = this.loadingView
        if (view != null) {
            Logger.logTagged(logTag, "removeLoading")
            drnTraceContext?.emitter?.emit(DRNTraceContextKt.MARKER_DRN_REMOVE_LOADING_VIEW)
            // The view is made invisible, not removed, so it stays in the container and keeps its
            // place.
            view.visibility = View.INVISIBLE
        }
    }

    private fun scheduleTraceRelease() {
        // Replaces any pending release with a new five-minute one, and only when a context exists.
        this.mainHandler.removeCallbacks(this.traceReleaseRunnable)
        if (drnTraceContext != null) {
            this.mainHandler.postDelayed(this.traceReleaseRunnable, this.traceReleaseDelay)
        }
    }

    private fun setContainerState(newState: Int) {
        // Example: from state -1, a request for 5 is logged and ignored, while a request for -3 or
        // 0 is applied.
        if (state.get() < 0 && newState > 0) {
            Logger.logTagged(
                logTag,
                "setContainerState() with: state = $newState,but Container is error : ${state.get()}"
            )
        } else {
            state.getAndSet(newState)
        }
    }

    override fun onBundleLoad(
        reactMarkerConstants: ReactMarkerConstants?,
        tag: String?,
        instanceKey: Int,
        timestamp: Long
    ) {
        // Markers are matched by name: DRN_START_SURFACE, CONTENT_DISPATCH_DRAW_ERROR,
        // RUN_JS_BUNDLE_END_ERROR and JS_CALL_NATIVE_ERROR come from a customised React Native and
        // are not emitted by the served 0.76 build.
        when (reactMarkerConstants?.name) {
            "CONTENT_APPEARED" -> {
                // Only the first CONTENT_APPEARED is measured. With surfaceCreateTime at 10000 and
                // the marker at 10800, page_FSR reports 800.
                if (firstFrame.compareAndSet(true, false)) {
                    val ts = System.currentTimeMillis()
                    val duration = ts - surfaceCreateTime.get()
                    putPerformanceEvent("PageFirstRender", ts, "NA", "metric", "")
                    Logger.logTagged(logTag, "new render first frame ...,cost time is $duration")
                    instanceInfo?.let {
                        TrackDataPoint.reportPagePerformance(
                            drnEvent = "page_FSR",
                            duration = duration,
                            drnBundleName = it.config().mBundleName,
                            drnFrom = trackScheme,
                            drnBundleVersion = it.config().businessVersion,
                            buildVersion = it.config().buildVersion,
                            drnPageName = it.config().moduleName,
                            isLocal = it.config().mIsLocalBundle
                        )
                    }
                }
            }

            "CONTENT_DISPATCH_DRAW_ERROR" -> {
                TrackDataPoint.reportNaError(
                    errorMsg = "RN组件树在绘制分发阶段发生异常",
                    errorType = "dispatch_draw_error",
                    errorTitle = "native",
                    extra = JSONObject().apply {
                        put("cause", "InternalDRNContainerDelegate.onFabricMarker")
                    })
            }

            "RUN_JS_BUNDLE_START" -> {
                // A start is stored for every tag. Only the first business bundle marks the
                // business-load start, while a base bundle only moves the stage.
                if (tag != null) {
                    this.bundleLoadTimes[tag] = TimePair(timestamp, 0L)
                    when {
                        !isBaseBundle(tag) -> {
                            // 业务包只识别首个
                            if (this.bizBundleLoadStarted.compareAndSet(false, true)) {
                                putExtraTime(instanceInfo, "bizBundleLoadStart", timestamp)
                                putPerformanceEvent("LoadBizBundleStart", timestamp, "NA", "stage", "")
                                instanceInfo?.config()?.mCurrentStage = "bundle_load_biz"
                            }
                        }

                        isBaseBundle(tag) -> instanceInfo?.config()?.mCurrentStage = "bundle_load_base"
                    }
                }
            }

            "RUN_JS_BUNDLE_END", "RUN_JS_BUNDLE_END_ERROR" -> {
                if (tag != null) {
                    // An end counts only for a tag with a recorded start and only before render
                    // starts, so late markers leave the timings unchanged.
                    this.bundleLoadTimes[tag]?.let { bundle ->
                        if (!this.renderStarted.get()) {
                            bundle.second = timestamp

                            when {
                                isBaseBundle(tag) -> {
                                    // 公共包识别单个，业务包需要计算总和
                                    baseBundleLoadCost = timestamp - bundle.first
                                    putExtraTime(instanceInfo, "baseBundleLoadStart", bundle.first)
                                    putPerformanceEvent(
                                        "LoadBaseBundleStart",
                                        bundle.first,
                                        "NA",
                                        "stage",
                                        ""
                                    )
                                    putExtraTime(instanceInfo, "baseBundleLoadEnd", timestamp)
                                    putPerformanceEvent("LoadBaseBundleEnd", timestamp, "NA", "stage", "")
                                    val currentStage = instanceInfo?.config()?.mCurrentStage
                                    if (currentStage == null || currentStage in listOf(
                                            "bundle_load_base",
                                            "get_engine",
                                            "open_page"
                                        )
                                    ) {
                                        instanceInfo?.config()?.mCurrentStage = "bundle_load_biz"
                                    }
                                    // 单公共包失败
                                    if (reactMarkerConstants?.name == "RUN_JS_BUNDLE_END_ERROR") {
                                        val extraJson = JSONObject().apply {
                                            put("name", "drn-base")
                                            put("version", instanceInfo?.config()?.baseVersion)
                                            put("result", false)
                                            put("duration", baseBundleLoadCost)
                                        }
                                        baseBundleLoadResult.compareAndSet(true, false)
                                        instanceInfo?.let {
                                            TrackDataPoint.reportPerformance(
                                                drnEvent = "engine_bundle_load",
                                                success = false,
                                                duration = baseBundleLoadCost,
                                                drnBundleName = it.config().mBundleName,
                                                drnFrom = trackScheme,
                                                drnBundleVersion = it.config().businessVersion,
                                                buildVersion = it.config().buildVersion,
                                                drnPageName = it.config().moduleName,
                                                isLocal = it.config().mIsLocalBundle,
                                                deps = extraJson
                                            )
                                        }
                                    }
                                }

                                else -> {
                                    // 业务包追加
                                    bizBundleLoadCost.second = bizBundleLoadCost.second + (timestamp - bundle.first)
                                }
                            }
                        }
                    }
                }
            }

            "DRN_START_SURFACE" -> {
                val bundleName = instanceInfo?.config()?.mBundleName
                val moduleName = instanceInfo?.config()?.moduleName
                this.surfaceStarted.compareAndSet(false, true)
                surfaceStartTime = timestamp
                val bizLoadStart = instanceInfo?.extra()?.optLong("bizBundleLoadStart")
                // The business-load end is recorded only when a business start exists and render
                // has not started, so only the first surface start closes it.
                if (bizLoadStart != null && bizLoadStart > 0L && !this.renderStarted.get()) {
                    // 加载业务包，结束信息
                    putExtraTime(instanceInfo, "bizBundleLoadEnd", timestamp)
                    putPerformanceEvent("LoadBizBundleEnd", timestamp, "NA", "stage", "")
                }
                putExtraTime(instanceInfo, "renderStart", timestamp)
                instanceInfo?.config()?.mCurrentStage = "render"
                putPerformanceEvent("PageRenderStart", timestamp, "NA", "stage", "")
                this.renderStarted.compareAndSet(false, true)
                val extraJson = JSONObject().apply {
                    put("name", "drn-base")
                    put("version", instanceInfo?.config()?.baseVersion)
                    put("result", baseBundleLoadResult.get())
                    put("duration", baseBundleLoadCost)
                }
                instanceInfo?.let {
                    // This report is sent every time the marker arrives, with the summed business
                    // time as the duration and the base details in deps.
                    TrackDataPoint.reportPerformance(
                        drnEvent = "engine_bundle_load",
                        success = true,
                        duration = bizBundleLoadCost.second,
                        drnBundleName = it.config().mBundleName,
                        drnFrom = trackScheme,
                        drnBundleVersion = it.config().businessVersion,
                        buildVersion = it.config().buildVersion,
                        drnPageName = it.config().moduleName,
                        isLocal = it.config().mIsLocalBundle,
                        deps = extraJson
                    )
                }
            }

            "JS_CALL_NATIVE_ERROR" -> {
                Logger.logTagged(
                    logTag,
                    "FabricListener: reactMarkerConstants = ${reactMarkerConstants}, s = ${tag}, i =$instanceKey, l = $timestamp"
                )
                // Records the page url from pageInfo, or "null" when none is set.
                DRNTraceImpl().recordEvent(
                    "tech_js_call_native_error",
                    hashMapOf("url" to pageInfo.get().optString("url", "null"))
                )
            }

            else -> {}
        }
    }

    private fun showForceUpgradeViewAndTrack(containerViewGroup: ViewGroup) {
        // If a view with the confirm button id is already in the container, nothing is added, so
        // repeated resumes do not stack upgrade views.
        if (containerViewGroup.findViewById<View?>(com.didi.drn.R.id.btn_confirm) != null) {
            return
        }
        drnTraceContext?.emitter?.emit(DRNTraceContextKt.DRN_ENFORCE_UPGRADE_SHOW)
        Logger.logTagged(logTag, "showForceUpgradeViewAndTrack() called show upgrade View")
        val newUpgradeView = createForceUpgradeView(containerViewGroup.context)
        val confirmButton = newUpgradeView.findViewById<TextView>(com.didi.drn.R.id.btn_confirm)
        // The view is removed before host.setReloading(true) and the reload.
        confirmButton.setOnClickListener {
            containerViewGroup.removeView(newUpgradeView)
            val context: Context? = containerViewGroup.context
            if (context != null) {
                host?.setReloading(true)
                reload(context, "enforceUpgrade")
            }
        }
        containerViewGroup.addView(newUpgradeView)
        instanceInfo?.let {
            TrackDataPoint.reportEngineEvent(
                drnEvent = "drn_page_error_enforce_upgrade_show",
                result = true,
                duration = 0L,
                drnBundleName = it.config().mBundleName,
                drnBundleVersion = it.config().businessVersion,
                drnPageName = it.config().moduleName,
                buildVersion = it.config().buildVersion
            )
        }
    }

    private fun startRenderTimer(config: DRNInstanceConfig?) {
        config?.apply {
            // With a null config, with timeouts turned off, or in SINGLE_MODULE mode, no timer
            // runs.
            if (isRenderTimeoutUsed && loadMode != DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE) {
                countDownTimer.start()
            }
        }
    }

    private fun trackPerformanceFCP() {
        // The FCP marker, then the manager's FCP completion, then removal of the pending release:
        // after this the context lives until reload or destroy.
        markFcp()
        DRNTraceContextManager.markFcpCompleted(drnTraceContext)
        this.mainHandler.removeCallbacks(this.traceReleaseRunnable)
        val info = buildPerformanceJson()
        Logger.logTagged(logTag, "trackPerformanceFCP called ,$mPerformanceItem")
        val ts0 = info.getJSONObject("open_page").getLong("start")
        val ts1 = mPerformanceItem["renderFinish"] ?: 0L
        val ts2 = info.getJSONObject("render").getLong("start")
        val moduleName = instanceInfo?.config()?.moduleName ?: "unknown"
        val bundleName = instanceInfo?.config()?.mBundleName ?: "undefined"
        val businessVersion = instanceInfo?.config()?.businessVersion ?: "unknown"
        val businessBuildVersion = instanceInfo?.config()?.buildVersion ?: 0L
        // Uses the host's base build version when it is positive, otherwise the engine-wide one.
        val baseBuildVersion = host?.baseBuildVersion?.get()?.takeIf { it > 0 } ?: DRNEngine.baseBuildVersion().get()
        val baseVersion = DRNEngine.baseVersion().get()
        val commonVersion = DRNEngine.commonVersion().get()
        val commonBuildVersion = DRNEngine.commonBuildVersion().get()
        // Example: openPageStart 10000, render start 11800 and renderFinish 12500 give a page_FCP
        // of 2500 and an fcpDuration of 700; a missing renderFinish counts as 0.
        val costTime = ts1 - ts0
        DRNFcpAggregator.appendSubStages(currentTraceId(), info)
        fcpDuration.set(ts1 - ts2)
        val tags = mutableMapOf("extra" to info.toString(), "filters" to JSONObject().run {
            put("is_reload", if (getReloadState()) 1 else 0)
            put("engine_state", engineState.get())
            put("is_bundle_manager", 1)
            this
        }.toString())
        val extraJson = JSONObject().run {
            put("base_version", baseVersion)
            put("base_build_version", baseBuildVersion.toString())
            put("common_version", commonVersion)
            put("common_build_version", commonBuildVersion.toString())
            put("engine_state", engineState.get())
            put("has_app_background", hasAppBackground.get())
            this
        }
        TrackDataPoint.reportPagePerformance(
            drnEvent = "page_FCP", duration = costTime,
            drnBundleName = bundleName, drnFrom = trackScheme, drnBundleVersion = businessVersion,
            buildVersion = businessBuildVersion, drnPageName = moduleName,
            isLocal = instanceInfo?.config()?.mIsLocalBundle ?: -1,
            deps = info,
            extra = extraJson.toString()
        )
        Logger.logTagged(logTag, "trackPerformanceFCP called ," + tags + ", total time:" + costTime)
    }

    private fun trackPageRender(
        result: String,
        bundleName: String,
        businessVersion: String,
        build: Long,
        module: String,
        localBundle: Int
    ) {
        // Reports once per instance. An empty version is filled from the local bundle, or "" when
        // none is found, and build -1 is filled from it too, or stays -1.
        if (pageRenderTracked.compareAndSet(false, true)) {
            val localBundleInfo = if (businessVersion.isEmpty()) DRNBundleManager.findBundle(bundleName) else null
            val version = if (businessVersion.isEmpty()) (localBundleInfo?.version ?: "") else businessVersion
            val buildVersion = if (build == -1L) (localBundleInfo?.buildMeta?.buildVersion ?: -1L) else build
            TrackDataPoint.reportPagePerformance(
                drnEvent = "page_render",
                drnBundleName = bundleName,
                drnFrom = trackScheme,
                drnBundleVersion = version,
                buildVersion = buildVersion,
                drnResult = result,
                drnPageName = module,
                isLocal = localBundle
            )
        } else {
            Logger.logTagged(logTag, "PAGE RENDER is already track")
        }
    }

    /**
     * Synchronized so that the flag is claimed once across threads; the first call after each
     * prepareSurface logs the track line, and later calls log only their entry.
     */
    @Synchronized
    private fun trackRenderResult(result: Boolean) {
        Logger.logTagged(this.logTag, "trackRenderResult() called with: renderResult = $result")
        val currentTime = System.currentTimeMillis()
        val renderStart: Long = if (surfaceStartTime > 0) {
            surfaceStartTime
        } else {
            instanceInfo?.extra()?.optLong("renderStart", 0L) ?: 0L
        }
        if (this.renderResultTracked.compareAndSet(false, true)) {
            Logger.logTagged(this.logTag, "trackRenderResult() called with: track result...")
        }
    }

    private fun releaseSurface() {
        // Stops, detaches and clears the surface, then drops both references; the host is dropped
        // even when there is no surface.
        if (this.surface != null) {
            this.surface?.stop()
            this.surface?.detach()
            this.surface?.clear()
        }
        host = null
        this.surface = null
    }

    private fun addLoadingView(viewGroup: ViewGroup) {
        // The business delegate's view is used first. The default view gets a Glide GIF that shows
        // the static icon while loading or on error.
        loadingView = drnDelegate?.provideCustomLoadingView(viewGroup.context)
        if (loadingView == null) {
            val view = createLoadingView(viewGroup.context)
            loadingView = view
            val gifView = view.findViewById<ImageView>(com.didi.drn.R.id.loading_gif_view)
            if (gifView != null) {
                Glide.with(viewGroup.context).asGif()
                    .load(com.didi.drn.R.raw.loading)
                    .placeholder(com.didi.drn.R.drawable.icon_loading_static)
                    .error(com.didi.drn.R.drawable.icon_loading_static)
                    .into(gifView)
            }
        }
        // Index 0 puts the loading view first among the children, so it draws beneath views added
        // later.
        loadingView?.let { viewGroup.addView(it, 0) }
    }

    private fun bindDRNTraceIdToSurface(impl: ReactSurfaceImpl) {
        // Returns at once when there is no trace id.
        val drnTraceId = getDRNTraceId() ?: return
        try {
            // The customised React Native bound the trace id to the surface here (a member of its
            // ReactSurfaceImpl); the served 0.76 surface has no such member, so the id stays with
            // the trace context only.
            Logger.logTagged(logTag, "bindDRNTraceIdToSurface surface=${impl.surfaceID} traceId=$drnTraceId")
        } catch (e: Throwable) {
            Logger.logTagged(logTag, "bindDRNTraceIdToSurface skipped: " + e.javaClass.simpleName + " " + e.message)
        }
    }

    fun attachContainerView(viewGroup: ViewGroup, containerType: ContainerType) {
        containerView = viewGroup
        this.containerType = containerType
        // Replaces any layout params with MATCH_PARENT in both directions; the loading view is
        // added only for Page containers that allow it.
        viewGroup.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (containerType == ContainerType.Page && allowShowLoadingView) {
            Logger.logTagged(logTag, "addLoadingView")
            drnTraceContext?.emitter?.emit(DRNTraceContextKt.MARKER_DRN_ADD_LOADING_VIEW)
            addLoadingView(viewGroup)
        }
    }

    private fun markFcp() {
        val ctx = drnTraceContext
        if (ctx == null) {
            DRNBusinessMarker.reportDiagnostic(null, "FCP_TRACE_ID_MISSING")
            return
        }
        // The first call emits DRN_RENDER END, if it has not been emitted yet, and then DRN_FCP;
        // later calls emit only the FCP_DUPLICATED diagnostic.
        if (fcpEmitted.compareAndSet(false, true)) {
            markRenderEnd(ctx)
            ctx.emitter.emitMarker("DRN_FCP")
        } else {
            ctx.emitter.emitMarker("DRN_TRACE_DIAGNOSTIC", detail = "FCP_DUPLICATED")
        }
    }

    private fun markRenderEnd(ctx: DRNTraceContext) {
        // Emits the render-end marker at most once per load, since reload resets the flag.
        if (!renderEndEmitted.compareAndSet(false, true)) return
        ctx.emitter.emitMarker("DRN_RENDER", "END")
    }

    private fun stageJson(start: Long, end: Long, dur: Long): JSONObject {
        val json = JSONObject()
        json.put("start", start)
        json.put("end", end)
        json.put("dur", dur)
        return json
    }

    private fun buildPerformanceJson(): JSONObject {
        Logger.logTagged(logTag, "buildPerformanceJson called ,$mPerformanceItem")
        // "openPageStart" 用户打开RN页面时间点
        val ts0 = mPerformanceItem["openPageStart"] ?: 0L
        // "getEngineStart" 获取Engine开始时间点
        val ts1 = mPerformanceItem["getEngineStart"] ?: 0L
        // "getEngineEnd" 获取Engine结束时间点
        val ts2 = mPerformanceItem["getEngineEnd"] ?: 0L
        // "baseBundleLoadStart" 加载Base Bundle开始时间点
        val ts3 = instanceInfo?.extra()?.optLong("baseBundleLoadStart", 0L) ?: 0L
        // "baseBundleLoadEnd" 加载Base Bundle结束时间点
        val ts4 = instanceInfo?.extra()?.optLong("baseBundleLoadEnd", 0L) ?: 0L
        // "bizBundleLoadStart" 加载Biz Bundle开始时间点
        val ts5 = instanceInfo?.extra()?.optLong("bizBundleLoadStart", 0L) ?: 0L
        // "bizBundleRequestStart" 请求Biz Bundle开始时间点
        val ts6 = mPerformanceItem["bizBundleRequestStart"] ?: 0L
        // "bizBundleRequestEnd" 请求Biz Bundle结束时间点
        val ts7 = mPerformanceItem["bizBundleRequestEnd"] ?: 0L
        // "bizBundleLoadEnd" 加载Biz Bundle结束时间点
        val ts8 = instanceInfo?.extra()?.optLong("bizBundleLoadEnd", 0L) ?: 0L
        // 渲染开始时间点
        val ts9 = instanceInfo?.extra()?.optLong("renderStart", 0L) ?: 0L
        // 渲染结束时间点
        val ts10 = mPerformanceItem["renderFinish"] ?: 0L
        // A missing timestamp reads as 0. bundle_load_base from 1000 to 1250 gives dur 250, while
        // a missing end gives dur 0, not -1000; open_page carries only its start.
        return JSONObject().apply {
            put("open_page", stageJson(ts0, 0, 0))
            put(
                "bundle_fetch_biz",
                stageJson(ts6, ts7, nonNegativeDuration(ts7, ts6))
            )
            put("get_engine", stageJson(ts1, ts2, nonNegativeDuration(ts2, ts1)))
            put("bundle_load_base", stageJson(ts3, ts4, nonNegativeDuration(ts4, ts3)))
            put("bundle_load_biz", stageJson(ts5, ts8, nonNegativeDuration(ts8, ts5)))
            put("render", stageJson(ts9, ts10, nonNegativeDuration(ts10, ts9)))
        }
    }

    /**
     * Built for the timeout report: the reload flag, every stage's timing so far, and whether the
     * app went to the background.
     */
    fun buildTimeoutExtra(): JSONObject {
        return JSONObject().apply {
            put("is_reload", if (getReloadState()) 1 else 0)
            put("stage_detail", buildPerformanceJson())
            put("has_app_background", hasAppBackground.get())
        }
    }

    /**
     * Clamps at zero: (1250, 1000) gives 250, and (900, 1000) gives 0.
     */
    private fun nonNegativeDuration(ts: Long, ts2: Long) = max(0L, ts - ts2)
}
