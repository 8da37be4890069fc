package com.draberio.bundle.manager

import android.annotation.SuppressLint
import android.content.Context
import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.IBundleTraceReporter
import com.draberio.bundle.manager.apollo.BundleSwitchApollo
import com.didi.drn.download.pkg.utils.AESFileUtil
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.EngineStateManger
import com.draberio.bundle.manager.core.GetBundleProcessor
import com.draberio.bundle.manager.core.GlobalConfigHandler
import com.draberio.bundle.manager.core.IBaseBundleReadyListener
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.PreDownloadProcessor
import com.draberio.bundle.manager.core.SubPackageReuseCleaner
import com.draberio.bundle.manager.core.batch.BatchProcessor
import com.draberio.bundle.manager.core.download.BundleDownloader
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.impl.LocalDevBundleLoader
import com.draberio.bundle.manager.core.loader.storage.SingleDataStore
import com.draberio.bundle.manager.core.preset.PresetBundleProcessor
import com.draberio.bundle.manager.debugpanel.DebugPanel
import com.draberio.bundle.manager.debugpanel.UrlHandler
import com.draberio.bundle.manager.env.EnvManager
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.LocalServerBundle
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.util.LogUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**

 * DRN bundle Package Manager
 */
@SuppressLint("StaticFieldLeak")
object DRNBundleManager {
    const val reuseCleanDelayMillis = 30 * 1000L
    lateinit var context: Context
    lateinit var commonParams: IBundleSDKParams
    
    /**
     * The RN version number of the engine source module
     */
    val engineSourceRNVersion: String by lazy {
        // Evaluated once, on first access. Reading it before init has assigned commonParams throws
        // UninitializedPropertyAccessException.
        val appId = commonParams.sourceRNVersion
        // An appId with no dot falls back to "0.74". Otherwise only the major and minor parts
        // are kept, so an appId of "0.74.1" yields "0.74".
        if (appId.isEmpty() || !appId.contains(".")) {
            "0.74"
        } else {
            appId.split(".").take(2).joinToString(".")
        }
    }
    
    /**
     * Initialize (If the initialization has been performed, it will not be reinitialized)
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Identifies whether the basic component data is ready
     */
    val baseBundleReady = AtomicBoolean(false)

    /**
     * Copy-on-write lists let other threads add listeners while notification is iterating, without
     * a ConcurrentModificationException.
     */
    private var baseBundleReadyListeners = CopyOnWriteArrayList<IBaseBundleReadyListener>()
    private var bundleManagerReadyListeners = CopyOnWriteArrayList<IBundleManagerReadyListener>()
    
    /**
     * Debug panel instance, lazy loaded
     */
    val debugPanel by lazy { DebugPanel() }
    val engine by lazy { EngineStateManger() }
    val globalConfigHandler by lazy { GlobalConfigHandler() }
    
    /**
     * Initialize Bundle management framework
     *
     * Initialization steps:
     * 1. Fetch the global configuration
     * 2. Clean up stale bundle data
     * 3. Reload the local bundle records
     * 4. Install preset bundles, then notify the ready listeners and start batch and pre-download processing
     */
    fun init(context: Context, bundleSDKParams: IBundleSDKParams) {
        // Assigned on every call, before the once-only guard, so a repeated init still replaces
        // the stored context and params.
        this.context = context
        this.commonParams = bundleSDKParams
        AESFileUtil.key = bundleSDKParams.bundleDecryptKey
        
        // Global switch
        BundleSwitchApollo.checkBundleManagerOpen(context)
        
        // Only the first caller runs the setup below. Later calls just log and return.
        if (initialized.compareAndSet(false, true)) {
            EnvManager.init(context)
            // The steps run in sequence inside one coroutine. Cleaning comes before the reload so
            // the reloaded records do not list removed bundles. Listeners are notified only after
            // the preset flow, and batch and pre-download processing start only after that.
            GlobalScope.launch {
                globalConfigHandler.fetchGlobalConfig()
                BundleCleaner.execClean(context)
                LocalDevBundleLoader.clear()
                LocalBundleManager.reloadLocalBundles()
                PresetBundleProcessor().runPresetFlow()
                notifyReadyListeners()
                
                BatchProcessor.start()
                PreDownloadProcessor.start()
            }
            
            // One-off sub-package cleanup after a delay
            GlobalScope.launch(Dispatchers.IO) {
                // The cleanup waits 30,000 ms. It runs in its own coroutine, so it does not wait
                // for the readiness flow above.
                delay(reuseCleanDelayMillis)
                SubPackageReuseCleaner.cleanAllBundlesOnce()
            }


        } else {
            LogUtils.logInfo("DRNBundleManager已经初始化了，无需再次初始化")
        }
    }

    /**
     * Whether the debug environment has been switched
     */
    fun isEnvReady(): Boolean {
        // Returns true exactly when EnvManager reports the product environment.
        return EnvManager.isProductEnv()
    }

    /**
     * Has context been initialized
     */
    fun hasContext(): Boolean {
        // This is true as soon as init has run once, even while the setup coroutine is still
        // working.
        return ::context.isInitialized
    }

    private fun notifyReadyListeners() {
        // The compareAndSet makes the listeners fire at most once, even if this is reached more
        // than once.
        if (baseBundleReady.compareAndSet(false, true)) {
            // Base-bundle listeners are called before bundle-manager listeners. Each listener is
            // removed from its list as it is called so the listeners are not kept.
            drainBaseBundleReadyListeners()
            drainBundleManagerReadyListeners()
        }
    }

    private fun drainBaseBundleReadyListeners() {
        for (l in baseBundleReadyListeners) {
            if (baseBundleReadyListeners.remove(l)) l.onBaseBundleReady()
        }
    }

    private fun drainBundleManagerReadyListeners() {
        for (l in bundleManagerReadyListeners) {
            if (bundleManagerReadyListeners.remove(l)) l.onBundleManagerReady()
        }
    }

    /**
     * Basic component readiness listener
     */
    fun addBaseBundleReadyListener(listener: IBaseBundleReadyListener) {
        // Adds the listener, then runs any pending listeners if readiness was reached meanwhile.
        // Callers in this object check baseBundleReady before choosing this path.
        baseBundleReadyListeners.add(listener)
        if (baseBundleReady.get()) drainBaseBundleReadyListeners()
    }

    /**
     * Add preset package loader monitoring
     */
    fun addBundleManagerReadyListener(listener: IBundleManagerReadyListener) {
        // Once ready, the listener is called at once on the caller's thread instead of being
        // queued.
        if (baseBundleReady.get()) {
            listener.onBundleManagerReady()
        } else {
            bundleManagerReadyListeners.add(listener)
            if (baseBundleReady.get()) drainBundleManagerReadyListeners()
        }
    }

    /**
     * Set whether file link detection is enabled
     */
    fun setTraceEnabled(enabled: Boolean) {
        BundleTrace.setEnabled(enabled)
    }
    
    /**
     * File Link Report
     */
    fun setTraceReporter(reporter: IBundleTraceReporter?) {
        BundleTrace.setReporter(reporter)
    }

    /**
     * Unified URL Processing
     * @param url Complete URL string
     * @param onResult Processing results and error callbacks
     * @return true=URL is valid, parsed and processed; false=URL information is invalid and not processed
     */
    fun handleDebugUrl(url: String, onResult: ((DRNBundleResult<LocalServerBundle>) -> Unit)? = null): Boolean {
        return UrlHandler.handleUrl(url, onResult)
    }

    /**
     * Clear a specific version of the Bundle
     * @param bundleName Bundle package name
     * @param version Version number
     */
    fun clearBundle(bundleName: String, version: String? = "") {
        // The local records are reloaded after cleaning so lookups stop returning the removed
        // version. A null or empty version is passed through as given.
        BundleCleaner.cleanBundle(bundleName, version)
        LocalBundleManager.reloadLocalBundles()
    }

    /**
     * Download Bundle package by package name
     * @param bundleName Bundle package name
     * @param callback Result callback
     */
    fun downloadBundle(bundleName: String, callback: (DRNBundleResult<DrnBundleMeta>) -> Unit) {
        LogUtils.logInfoWithTag("downloadBundle", "$bundleName, isReadyBaseBundle=${baseBundleReady.get()}")
        // Before readiness, the download is deferred until the base-bundle listeners are notified.
        // Otherwise it starts at once.
        if (baseBundleReady.get()) {
            val bundleDownloader = BundleDownloader()
            bundleDownloader.execute(DownloadSource.SpecificDownload, bundleName, "", callback)
        } else {
            addBaseBundleReadyListener(object : IBaseBundleReadyListener {
                override fun onBaseBundleReady() {
                    LogUtils.logInfoWithTag("downloadBundle", "onBaseBundleReady")
                    val bundleDownloader = BundleDownloader()
                    bundleDownloader.execute(DownloadSource.SpecificDownload, bundleName, "", callback)
                }

            })
        }
    }

    /**
     * Gets the configuration information of the Bundle.
     * @param bundleName Bundle package name
     */
    fun getBundleConfig(bundleName: String): JSONObject? {
        // Meta is parsed only for bundles recorded locally. The result is null if there is no
        // local bundle, no meta, or no config.
        val config = if (LocalBundleManager.hasBundle(bundleName)) {
            MetaParser.loadBundleMeta(bundleName)?.bundleConfig
        } else null
        return config
    }


    /**
     * Base Basic Components
     * @param callback Bundle status callback
     */
    fun getBaseBundle(callback: (DRNBundleResult<DrnBundleMeta>) -> Unit) {
        // Fixed bundle name for the base component.
        this.getBaseOrCommonBundle("drn-base", callback)
    }

    /**
     * Resource Basic Components
     * @param callback Bundle status callback
     */
    fun getBaseOrCommonBundle(bundleName: String, callback: (DRNBundleResult<DrnBundleMeta>) -> Unit = {}) {
        LogUtils.logInfoWithTag("getBaseOrCommonBundle", "$bundleName, isReadyBaseBundle=${baseBundleReady.get()}")
        if (baseBundleReady.get()) {
            val getBundle = GetBundleProcessor()
            getBundle.getDRNBaseOrCommonBundle(bundleName, callback)
        } else {
            addBaseBundleReadyListener(object : IBaseBundleReadyListener {
                override fun onBaseBundleReady() {
                    LogUtils.logInfoWithTag("getBaseOrCommonBundle", "onBaseBundleReady")
                    val getBundle = GetBundleProcessor()
                    getBundle.getDRNBaseOrCommonBundle(bundleName, callback)
                }

            })
        }
    }

    /**
     * Biz business components
     * @param bundleName Bundle name
     * @param minVersion Minimum Version
     * @param callback Bundle status callback
     */
    private fun getBizBundle(
        bundleName: String,
        minVersion: String = "",
        localDevBundle: String = "",
        traceId: String = "",
        timeoutMillis: Long = 0,
        callback: (DRNBundleResult<DrnBundleMeta>) -> Unit
    ) {
        LogUtils.logInfoWithTag("getBizBundle", "$bundleName, isReadyBaseBundle=${baseBundleReady.get()}")
        // Requests made before readiness are queued and run with the same arguments once base
        // bundles are ready.
        if (baseBundleReady.get()) {
            val getBundle = GetBundleProcessor()
            getBundle.getBundle(
                bundleName, minVersion, localDevBundle, traceId, timeoutMillis, callback
            )
        } else {
            addBaseBundleReadyListener(object : IBaseBundleReadyListener {
                override fun onBaseBundleReady() {
                    LogUtils.logInfoWithTag("getBizBundle", "onBaseBundleReady")
                    val getBundle = GetBundleProcessor()
                    getBundle.getBundle(
                        bundleName, minVersion, localDevBundle, traceId, timeoutMillis, callback
                    )
                }

            })
        }
    }

    fun getBundle(bundleName: String, minVersion: String = "", localDevBundle: String = "", callback: (DRNBundleResult<DrnBundleMeta>) -> Unit) {
        // Uses an empty traceId and a timeout of 0, the same defaults as getBundleWithTrace.
        getBizBundle(bundleName, minVersion, localDevBundle, "", 0, callback)
    }

    /**
     * Obtain the current bundle priority
     * @param bundleName Bundle name
     * @return Latency (milliseconds)
     */
    fun getBundlePriority(bundleName: String): Int {
        // Returns the per-bundle timeout value from the global config handler.
        return globalConfigHandler.getTimeoutForBundle(bundleName)
    }

    /**
     * Retrieve the business component with trace tracking
     * @param bundleName Bundle ID
     * @param minVersion Minimum version requirement
     * @param localDevBundle Debug Bundle field
     * @param traceId Trace ID (optional)
     * @param timeoutMillis Timeout Time (ms)
     * @param callback Result callback
     */
    fun getBundleWithTrace(
        bundleName: String,
        minVersion: String = "",
        localDevBundle: String = "",
        traceId: String = "",
        timeoutMillis: Long = 0,
        callback: (DRNBundleResult<DrnBundleMeta>) -> Unit
    ) {
        getBizBundle(bundleName, minVersion, localDevBundle, traceId, timeoutMillis, callback)
    }

    /**
     * Obtain the download directory for the package
     * @param context context
     * @return File path
     */
    fun getBundleDownloadDir(context: Context): String {
        return BundleDownloadManager.getDownloadDir(context)
    }

    /**
     * Third-party business dependency dynamic package and public package
     */
    fun getThirdPartyDependencyBundle(
        callback: (DRNBundleResult<DrnBundleMeta>) -> Unit
    ) {
        // Fixed bundle name for the third-party dependency bundle. It goes through the same
        // readiness deferral as the base bundle.
        getBaseOrCommonBundle("drn-base-dependency-third-party", callback)
    }

    /**
     * Get the latest available sub-package for DRN sub-package
     * @param subParam
     * @param callback
     */
    fun getSubPackage(subParam: DRNSubPackageParam, callback: (DRNBundleResult<DRNSubPackageMeta>) -> Unit) {
        // Unlike bundle lookups, sub-package lookups do not wait for base-bundle readiness. Here
        // they use an empty traceId and a 0 timeout.
        GetBundleProcessor().getSubPackage(subParam, callback, "", 0L)
    }

    /**
     * Get the latest available sub-package for DRN sub-package
     * @param subParam
     * @param callback result callback
     * @param traceId Trace ID for tracing bundle access logs
     * @param timeoutMillis timeout time (ms)
     */
    fun getSubPackageWithTrace(subParam: DRNSubPackageParam, callback: (DRNBundleResult<DRNSubPackageMeta>) -> Unit, traceId: String = "", timeoutMillis: Long = 0) {
        GetBundleProcessor().getSubPackage(subParam, callback, traceId, timeoutMillis)
    }

    /**
     * Obtain a single piece of business components
     * @param bundleName Bundle name
     */
    fun getSingleBundle(bundleName: String): SingleBundle? {
        return SingleDataStore.getSingleBundle(bundleName)
    }

    /**
     * The locally stored meta of [bundleName] at its highest local version, or null when none is
     * stored.
     */
    fun findBundle(bundleName: String): DrnBundleMeta? {
        val version = LocalBundleManager.getMaxVersion(bundleName)
        if (version.isEmpty()) return null
        return LocalBundleManager.findBundleMeta(bundleName, version)
    }
}
