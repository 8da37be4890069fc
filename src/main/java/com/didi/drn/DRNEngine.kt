/*
 * Holds process-wide state for the React Native engine and runs its one-time startup. initialize()
 * guards itself with a compare-and-set flag and sets up logging, exception interceptors, native
 * libraries, bundle management, lifecycle observation and tracing. prepareReactHost() then reads a
 * remote toggle to size the host pools, and either fetches the base and common bundles or
 * pre-creates hosts from them on background coroutines. isInitialized() turns true only after that
 * whole sequence succeeds. The page stack and the pool sizes that other members read are filled or
 * overwritten during it.
 */
package com.didi.drn

import android.app.Application
import android.content.Context
import android.os.MessageQueue
import android.os.SystemClock
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner

import com.didi.drn.core.DRNInstanceManager
import com.didi.drn.core.DRNSDKConfig
import com.didi.drn.datamodel.BundleDebuggerConfig
import com.didi.drn.debugpanel.DebugPanel
import com.didi.drn.debugpanel.IDebugPanelRouter
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.DevSupportExceptionInterceptor
import com.didi.drn.exception.interceptor.ErrorViewExceptionInterceptor
import com.didi.drn.exception.interceptor.PreExceptionInterceptor
import com.didi.drn.exception.interceptor.TraceExceptionInterceptor
import com.didi.drn.instancepool.ReactHostPool
import com.didi.drn.lifecycle.DRNLifecycleObserver
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.trace.PerformanceRecorder
import com.didi.drn.trace.bundle.DRNSdkBundleTraceReporter
import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.util.BizParamHost
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackDataPoint
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didichuxing.unifybridge.core.InitParam
import com.didichuxing.unifybridge.core.UniBridge
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.IBundleManagerReadyListener
import com.facebook.common.logging.FLogDefaultLoggingDelegate
import com.facebook.drn.api.GlobalData
import com.facebook.drn.trace.DRNTrace
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * DRNEngine manages the initialization and lifecycle of the DRN framework.
 * This singleton class handles application-level initialization, configuration, and bundle management.
 */
object DRNEngine {
    private val TAG: String = "DRNEngine"
    /**
     * Flipped to true by the first initialize() call before any work is done, so every later call
     * returns early, even if that first attempt threw.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)
    private var reactHostPool: ReactHostPool = ReactHostPool()
    /**
     * Set only as the last step of a successful initialize(), so it is what callers must check
     * rather than initialized.
     */
    private val initDone: AtomicBoolean = AtomicBoolean(false)
    private var currentApplication: Application? = null
    /**
     * Default of 6 until prepareReactHost() overwrites it from the experiment, which also replaces
     * any value set earlier through setPoolSize().
     */
    private var poolSize: Int = 6
    private var preloadPoolSize: Int = 6
    /**
     * Replaced by initialize(), and setSdkConfig() can replace it at any time; isDebug() and
     * debugPanelRouter read it on every call, so they follow the latest value.
     */
    private var sdkConfig: DRNSDKConfig = DRNSDKConfig.DEFAULT

    // Base bundle management fields
    internal val baseBundleUrl: AtomicReference<String> = AtomicReference("")
    internal val baseBundleName: AtomicReference<String> = AtomicReference("")
    val traceIdCounter = AtomicLong(0)

    @JvmStatic
    fun isDebug(): Boolean {
        return sdkConfig.devSupport
    }
    // Common bundle management fields
    val commonBundlePath: AtomicReference<String> = AtomicReference("")
    val commonBundleName: AtomicReference<String> = AtomicReference("")
    val lastUpdateTime: AtomicLong = AtomicLong(0L)
    val preCreateCommonCount = AtomicInteger(0)  // 可通过Apollo配置

    // Named views on the fields above, as fetchBaseBundle()/fetchCommonBundle() fill them:
    // baseBundleUrl holds the base version, traceIdCounter the base build version,
    // commonBundlePath the common version and lastUpdateTime the common build version.
    fun baseVersion(): AtomicReference<String> = baseBundleUrl
    fun baseBuildVersion(): AtomicLong = traceIdCounter
    fun commonVersion(): AtomicReference<String> = commonBundlePath
    fun commonBuildVersion(): AtomicLong = lastUpdateTime

    // Configuration fields
    private var initStartTime: Long = 0L

    /**
     * 检查DRNEngine是否已初始化完成
     * @return 初始化完成返回true，否则返回false
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        return initDone.get()
    }

    fun setPreloadPoolSize(useSize: Int) {
        preloadPoolSize = useSize
    }

    fun getPreloadPoolSize(): Int {
        return preloadPoolSize
    }

    fun setPoolSize(useSize: Int) {
        poolSize = useSize
    }

    fun getPoolSize(): Int {
        return poolSize
    }

    fun setSdkConfig(useConfig: DRNSDKConfig) {
        this.sdkConfig = useConfig
    }

    fun getSdkConfig(): DRNSDKConfig {
        return sdkConfig
    }

    fun setReactHostPool(useReactHostPool: ReactHostPool) {
        reactHostPool = useReactHostPool;
    }

    fun getReactHostPool(): ReactHostPool {
        return reactHostPool;
    }

    /**
     * 显示DRN调试面板
     * @param activity 当前活动的FragmentActivity对象
     */
    @JvmStatic
    fun showDebugPanel(activity: FragmentActivity) {
        DebugPanelManager.openDebugPanel()
    }

    /**
     * 预加载指定的DRN业务包
     * @param context 应用上下文对象
     * @param bundleName 要预加载的业务包名称
     */
    @JvmStatic
    fun preloadBiz(context: Context, bundleName: String) {
        // Preloading is deferred until the bundle manager reports it is ready, so this only
        // registers the work and returns.
        DRNBundleManager.addBundleManagerReadyListener(object : IBundleManagerReadyListener {
            override fun onBundleManagerReady() {
                Logger.logTagged(
                    TAG,
                    "preloadBiz() called with: context = $context, bundleName = $bundleName"
                )
                DRNInstanceManager.preloadBiz(context, bundleName)
            }
        })
    }

    /**
     * A getter rather than a stored value, so it follows whichever config is current.
     */
    @JvmStatic
    val debugPanelRouter: IDebugPanelRouter?
        get() = sdkConfig.debugPanelRouter

    /**
     * Initialize with default configuration.
     */
    @JvmStatic
    fun initializeDefault(application: Application) {
        initialize(application, DRNSDKConfig.DEFAULT)
    }

    fun setInitStartTime(startTime: Long) {
        this.initStartTime = startTime
    }

    fun getInitStartTime(): Long {
        return initStartTime
    }

    /**
     * Does nothing if initialize() never stored an application; returning false tells the
     * MessageQueue to drop this idle handler after one run.
     */
    private fun prewarmInstances(): Boolean {
        currentApplication?.let { application ->
            GlobalScope.launch {
                DRNInstanceManager.prepareCommonReactHost(application, false)
            }
        }
        return false
    }

    @JvmStatic
    fun warmUpOnIdle(context: Context) {
        // With idleCreate off, no prewarming is scheduled at all; with it on, exactly one host is
        // prepared the next time the main looper goes idle.
        if(sdkConfig.idleCreate) {
            context.mainLooper.queue.addIdleHandler(MessageQueue.IdleHandler { prewarmInstances() })
        }
    }

    @JvmStatic
    fun setBizParams(params: Map<String, Any>) {
        BizParamHost.putAll(params)
    }

    @JvmStatic
    fun initialize(application: Application, initConfig : DRNSDKConfig = DRNSDKConfig.DEFAULT) {
        // Only the first caller gets past this check, even under concurrent calls.
        if (!initialized.compareAndSet(false, true)) {
            Logger.logTagged(TAG, "DRN is already init,don't recall sdk init!!!")
            return
        }

        // Uptime is monotonic, so the reported cost cannot go negative if the wall clock changes
        // during startup.
        val startTime = SystemClock.uptimeMillis()
        initStartTime = startTime
        try {
            // Stored first so that prewarmInstances() and getApplication() can use it; it stays
            // set even if a later step throws.
            currentApplication = application
            // 初始化DRN的日志系统
            Logger.setLogger(initConfig.drnLogger)
            ExceptionDistributionCenter.also {
                it.addInterceptor(TraceExceptionInterceptor())
                it.addInterceptor(ErrorViewExceptionInterceptor())
                it.addInterceptor(PreExceptionInterceptor())
                it.addInterceptor(DevSupportExceptionInterceptor())
            }

            // 初始化 SoLoader，用于加载 .so 库
            SoLoader.init(application, OpenSourceMergedSoMapping)
            // Assigned after SoLoader.init, so if native loading fails the previous config
            // (DEFAULT unless setSdkConfig ran) stays in effect.
            sdkConfig = initConfig
            // Bundle management and its trace reporter are set up only when the config carries a
            // module config; otherwise these three calls are skipped.
            initConfig.bundleManagementModuleConfig?.let {
                Logger.logTagged(TAG, "DRN init new bundle management module")
                DRNBundleManager.init(application, it)
                DRNBundleManager.setTraceReporter(DRNSdkBundleTraceReporter())
                DRNTraceContextManager.refreshSwitches("bundle_trace_reporter_init")
            }

            DebugPanelManager.init(application)
            ProcessLifecycleOwner.get().lifecycle.addObserver(DRNLifecycleObserver())
            initUniBridge(application)
            DRNTrace.setTrace(DRNTraceImpl())
            DefaultNewArchitectureEntryPoint.load()
            // The refresh hooks are registered before the second refresh, so switch values are
            // reloaded with the hooks in place.
            DRNTraceContextManager.registerSwitchRefreshHooks()
            DRNTraceContextManager.refreshSwitches("drn_engine_init")
            if (initConfig.loggerPrint) {
                FLogDefaultLoggingDelegate.getInstance().setMinimumLoggingLevel(0)
            }
            GlobalData.setBundleSource(WsgSecInfo.getSecInfo(application))
            PerformanceRecorder.startRecord()
            // Runs after the bundle manager, trace and config are set, because it reads the trace
            // switch and starts bundle fetches or host creation.
            prepareReactHost(application)
            val initCost = SystemClock.uptimeMillis() - startTime
            Logger.logTagged(TAG, "DRN SDK init config : $initConfig ,cost time: $initCost")
            trackSdkInit(true, null, initCost)
            // The page stack keys are only created here, after everything above succeeded; before
            // that pushPageStack() hits a missing "stack" key and does nothing.
            drnPageStack.put("appKey", "DRN-day-day-up")
            drnPageStack.put("stack", JSONArray())
            // Last step, so isInitialized() and fetchCurrentDRNPageStack() expose the live state
            // only after a complete run.
            initDone.set(true)
        } catch (e: Throwable) {
            // Throwable, not only Exception: where React Native's native libraries can't load
            // (UnsatisfiedLinkError, e.g. on the JVM), the SDK stays uninitialised and the host
            // app goes on starting.
            e.printStackTrace()
            val costTime = SystemClock.uptimeMillis() - startTime
            trackSdkInit(false, e.message, costTime)
        }
    }

    private fun initUniBridge(application: Application) {
        if (!UniBridge.isInit()) {
            UniBridge.init(application, InitParam("app.example"))
        }
    }

    private fun prepareReactHost(application: Application) {
        // trace.getInt defaults to 1, which gives 1 != 1, that is false, so the override stays
        // off; any other configured value turns it on.
        GlobalData.setDebugOverride(trace.getInt("switch_drn_init","android_engine_log_no_print", 1) != 1)
        val apolloSwitchResult : IToggle = Apollo.getToggle("switch_drn_reuse_engine", true)
        Logger.logTagged(TAG, "switch_drn_reuse_engine ,apollo is $apolloSwitchResult")
        // When the toggle is on, the experiment's parameters drive host pre-creation; when it is
        // off, both bundles are fetched with no pre-creation count.
        if (apolloSwitchResult.allow()) {
            val apolloExperiment : IExperiment  = apolloSwitchResult.getExperiment()
            // With the defaults, preCreateCount 2 and poolSize 6 give a base fetch count of
            // minOf(2, 6) = 2, and preCreateCommonCount 1 gives one common host.
            val preCreateCount : Int = apolloExperiment.getParam("pre_create_count", 2)
            preCreateCommonCount.set(apolloExperiment.getParam("pre_create_common_count", 1))
            poolSize = apolloExperiment.getParam("pool_size", 6)
            preloadPoolSize = apolloExperiment.getParam("preload_pool_size", 6)
            Logger.logTagged(
                TAG,
                "prepareReactHost config : pre count is [$preCreateCount]," +
                        "pre create common count is [${preCreateCommonCount.get()}] ," +
                        "pool size is [$poolSize], preload pool size[$preloadPoolSize]"
            )

            // 检查base bundle信息是否可用
            if (baseBundleName.get().isNullOrEmpty() || baseBundleUrl.get().isNullOrEmpty()) {
                Logger.logTagged(TAG, "sBaseBundlePath is empty， get base")
                DRNInstanceManager.fetchBaseBundle(minOf(preCreateCount,poolSize))
            } else {
                // Launched on GlobalScope, so host creation runs off the calling thread and is not
                // cancelled with any caller scope.
                GlobalScope.launch {
                    // 使用base bundle创建预热实例
                    repeat(minOf(preCreateCount, preloadPoolSize)) {
                        DRNInstanceManager.prepareCommonReactHost(application, false)
                    }
                }
            }

            // 检查common bundle信息是否可用
            if (commonBundleName.get().isNullOrEmpty() || commonBundlePath.get().isNullOrEmpty()) {
                Logger.logTagged(TAG, "sCommonBundlePath is empty， get common")
                DRNInstanceManager.fetchCommonBundle()
            } else {
                GlobalScope.launch {
                    // 使用common bundle创建预热实例
                    repeat(minOf(preCreateCommonCount.get(), preloadPoolSize)) {
                        DRNInstanceManager.prepareCommonReactHost(application, false, commonBundlePath.get())
                    }
                }
            }
        } else {
            //switch off
            DRNInstanceManager.fetchBaseBundle(0)
            DRNInstanceManager.fetchCommonBundle()
        }
    }

    /**
     * Empty until initialize() succeeds and adds "appKey" and "stack" to it.
     */
    private val drnPageStack = JSONObject()
    /**
     * Appends to the end of the "stack" array, so the last element is the most recently pushed
     * page.
     */
    fun pushPageStack(moduleName: String, moduleVersion: String) {
        try {
            val stack = drnPageStack.getJSONArray("stack")
            val item = JSONObject()
            item.put("moduleName", moduleName)
            item.put("moduleVersion", moduleVersion)
            stack.put(item)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun popPageStack() {
        try {
            val stack = drnPageStack.getJSONArray("stack")
            // Popping an empty stack is a no-op, and a missing "stack" key throws JSONException,
            // which is caught and printed.
            if (stack.length() > 0) {
                stack.remove(stack.length() - 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    @Throws(JSONException::class)
    fun fetchCurrentDRNPageStack(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("appKey", "DRN-day-day-up")
        jsonObject.put("stack", JSONArray())
        return if (!isInitialized()) {
            jsonObject
        } else {
            drnPageStack
        }
    }

    @JvmStatic
    fun getApplication(): Application? {
        return currentApplication
    }

    fun getDebugPanel(): DebugPanel {
        return debugPanelInstance
    }

    /**
     * failMessage is null on success; costTime is measured in milliseconds of uptime from the
     * start of initialize().
     */
    fun trackSdkInit(result: Boolean, failMessage: String?, costTime: Long) {
       TrackDataPoint.reportEngineEvent("sdk_init", result, failMessage, costTime)
    }

    // RN bundle debugger连接执行构造参数
    val debuggerConfigs = HashMap<String, BundleDebuggerConfig>()

    fun showDebuggerToast() {
        Toast.makeText(getApplication(), R.string.rn_bundle_debugger_text, Toast.LENGTH_SHORT).show()
    }

    /**
     * 连接 bundle debugger
     * @param bundleName 业务包名称
     * @param session 调试会话标识符
     * @param wsUrl WebSocket 服务器地址
     */
    @JvmStatic
    fun connectDebugger(bundleName: String, session: String, wsUrl: String) {
        try {
            // The toast is posted to the UI thread, while the config is stored at once on the
            // calling thread.
            UiThreadUtil.runOnUiThread {
                showDebuggerToast()
            }
            // A second connection for the same bundle name replaces the earlier session and URL.
            debuggerConfigs[bundleName] = BundleDebuggerConfig(session, wsUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取指定业务包的调试器配置信息
     * @param bundleName 业务包名称
     * @return BundleDebuggerConfig 调试器配置对象，如果未找到则返回null
     */
    @JvmStatic
    fun getBundleDebuggerConfig(bundleName: String): BundleDebuggerConfig? {
        // Returns null for a bundle name that never connected.
        return debuggerConfigs[bundleName]
    }

    /**
     * Created on the first getDebugPanel() call; every later call returns that same instance.
     */
    private val debugPanelInstance: DebugPanel by lazy {
        DebugPanel()
    }

    /**
     * A different DRNTraceImpl instance from the one initialize() hands to DRNTrace.setTrace;
     * prepareReactHost() reads its switch through this one.
     */
    internal val trace: DRNTraceImpl = DRNTraceImpl()
}
