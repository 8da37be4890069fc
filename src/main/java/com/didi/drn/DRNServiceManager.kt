/*
 * Runs a React Native headless JS task from a DRNHeadlessJsTaskConfig and relays the task's events
 * and JS errors to a caller-supplied listener. The first bundle URL picks a local, online or
 * offline path, and all three build a DRNInstanceInfo that reaches fetchReactHost. fetchReactHost
 * waits for a preloading host's context, or uses the host's current one. loadBizBundle then
 * records the listener against that context, loads every bundle URL and has invokeStartTask start
 * the task on the UI thread. When a task it started finishes and the task context has no active
 * tasks left, the host is destroyed.
 */
package com.didi.drn

import android.annotation.SuppressLint
import android.app.Application
import com.didi.drn.core.DRNHeadlessJsTaskConfig
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.core.DRNInstanceManager
import com.didi.drn.datamodel.BundleKey
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.DRNInstanceState
import com.didi.drn.exception.type.JavascriptException
import com.didi.drn.headlesstask.DRNHeadlessJsTaskEventListener
import com.didi.drn.offline.DRNOfflineBundleProcessor
import com.didi.drn.util.Const
import com.didi.drn.util.Logger
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.jstasks.HeadlessJsTaskEventListener
import com.facebook.react.runtime.DRNReactHostDelegate
import com.facebook.react.runtime.JSBundleLoadCallback
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 启动 DRNService
 */
@Suppress("unused")
object DRNServiceManager {
    /**
     * 任务集合
     */
    private val taskIds: MutableSet<Int> = CopyOnWriteArraySet()
    /**
     * Maps each ReactContext that loadBizBundle used to the caller's listener, so
     * dispatchJavascriptError can find whom to notify. Keys are weak, so an entry goes away once
     * its context is otherwise unreachable. A second load on the same context replaces the earlier
     * listener.
     */
    private val listeners = WeakHashMap<ReactContext, DRNHeadlessJsTaskEventListener>()
    private val logTag = "HeadlessTask"

    /**
     * Public entry point. It must be called on the UI thread, because startTask asserts that
     * before doing anything else.
     */
    fun start(application: Application, drnConfig: DRNHeadlessJsTaskConfig, listener: DRNHeadlessJsTaskEventListener) {
        startTask(application, drnConfig, listener)
    }

    /**
     * 启动任务
     */
    private fun startTask(application: Application,
                          drnConfig: DRNHeadlessJsTaskConfig,
                          listener: DRNHeadlessJsTaskEventListener) {
        // Throws when called off the UI thread, before any bundle lookup or listener callback
        // happens.
        UiThreadUtil.assertOnUiThread()


        // A timeout of -1 means HeadlessJsTaskContext schedules no timeout, and true lets the task
        // start while the app is in the foreground. A null initialProperties becomes an empty map.
        val rnConfig = HeadlessJsTaskConfig(
            drnConfig.moduleName,
            drnConfig.initialProperties ?: Arguments.createMap(),
            -1,//挂载得永久生效
            true
        )

        if (drnConfig.url().isNotEmpty() && (drnConfig.url()[0].startsWith("assets://") || drnConfig.url()[0].startsWith(
                "file://"))) {
            // The local work is posted to the UI thread rather than run inline, so it runs after
            // startTask returns.
            Logger.logTagged(logTag, "startTask，bundle is local")
            //本地bundle处理
            UiThreadUtil.runOnUiThread {
                startLocalTask(drnConfig, application, rnConfig, listener)
            }
        } else if (!drnConfig.isOffLineUsed) {
            // Online path: the same config serves as both the original and the disposed config,
            // and the BundleKey carries no meta.
            Logger.logTagged(logTag, "startTask，bundle is dev")
            //线上bundle
            fetchReactHost(application,
                DRNInstanceInfo(drnConfig,
                    drnConfig,
                    DRNInstanceState.UNKNOWN,
                    null,
                    null,
                    null,
                    BundleKey(drnConfig.businessVersion,
                        drnConfig.baseVersion,
                        drnConfig.mBundleName,
                        drnConfig.buildVersion,
                        drnConfig.commonVersion,
                        null
                    )),
                rnConfig,
                listener)
        } else {
            // Offline path: DRNOfflineBundleProcessor resolves the package, called here with ""
            // and 0 as its extra arguments. The callbacks below decide whether a host is fetched.
            Logger.logTagged(logTag, "startTask，bundle is offline")
            //离线bundle
            DRNOfflineBundleProcessor.loadBundleByConfig(drnConfig, "", 0, object : DRNOfflineBundleProcessor.LoadDRNOfflinePkgListener {

                override fun onLoadError(errorCode: Int, errorMsg: String, errorTitle: String) {
                    Logger.logTagged(logTag,
                        "onError() called with: errorCode = $errorCode, errorMsg = $errorMsg, errorTitle = $errorTitle")

                    // The error is flagged true, which is the same shape fetchReactHost uses when
                    // no host or context exists.
                    listener.onTaskError(errorCode,
                        Throwable("get bundle is error, errorCode = $errorCode, errorMsg = $errorMsg, errorTitle = $errorTitle"),
                        true)
                    // -1 stands in for a task id because no task was started, so a caller waiting
                    // for a finish event still receives one.
                    listener.onHeadlessJsTaskFinish(-1)
                }

                override fun onBundleLoaded(offlineConfig: DRNInstanceConfig, meta: DrnBundleMeta?) {
                    Logger.logTagged(logTag, "findOfflineBundle is suc")
                    // Moves back to the UI thread before fetching the host, which keeps host work
                    // on the thread that startTask asserted.
                    UiThreadUtil.runOnUiThread {
                        // The original drnConfig stays first, while the resolved offlineConfig
                        // supplies the disposed config, the BundleKey versions and the bundle
                        // meta.
                        val drnInstanceInfo = DRNInstanceInfo(drnConfig,
                            offlineConfig,
                            DRNInstanceState.UNKNOWN, null, null,null,

                            BundleKey(offlineConfig.businessVersion,
                                offlineConfig.baseVersion,
                                offlineConfig.mBundleName,
                                offlineConfig.buildVersion,
                                offlineConfig.commonVersion, meta))
                        fetchReactHost(application, drnInstanceInfo, rnConfig, listener)
                    }
                }
            })
        }
    }

    /**
     * 启动，通过本地
     */
    private fun startLocalTask(drnConfig: DRNHeadlessJsTaskConfig,
                               application: Application,
                               rnConfig: HeadlessJsTaskConfig,
                               listener: DRNHeadlessJsTaskEventListener) {
        // Builds the instance info from the config alone, with no bundle meta, exactly as the
        // online path does.
        val drnInstanceInfo = DRNInstanceInfo(drnConfig,
            drnConfig,
            DRNInstanceState.UNKNOWN,
            null,
            null,
            null,
            BundleKey(drnConfig.businessVersion,
                drnConfig.baseVersion,
                drnConfig.mBundleName,
                drnConfig.buildVersion,
                drnConfig.commonVersion,
                null))
        fetchReactHost(application, drnInstanceInfo, rnConfig, listener)
    }

    /**
     * 获取ReactHost
     */
    private fun fetchReactHost(app: Application,
                               drnInfo: DRNInstanceInfo,
                               config: HeadlessJsTaskConfig,
                               listener: DRNHeadlessJsTaskEventListener) {

        val reactHost = DRNInstanceManager.getReactHost(app, drnInfo, false)
        if (reactHost != null) {
            Logger.logTagged(logTag, "fetchReactHost，cur ReactHost state is ${reactHost.getEngineState()}")
            // A host that is still preloading has no usable context yet, so the work is deferred
            // until its context is initialized. Any other state uses currentReactContext right
            // away.
            if (reactHost.getEngineState() == Const.CONST_PRELOADING_STATE) {

                reactHost.addReactInstanceEventListener(object : ReactInstanceEventListener {
                    @SuppressLint("VisibleForTests")
                    override fun onReactContextInitialized(reactContext: ReactContext) {
                        try {
                            Logger.logTagged(logTag, "onReactContextInitialized，cur thread is ${Thread.currentThread()}")
                            // Marks the host as preloaded before the business bundles are loaded
                            // onto it.
                            reactHost.moveToState(Const.CONST_PRELOAD_STATE)
                            loadBizBundle(reactContext, app, drnInfo, config, listener, reactHost)
                        } finally {
                            // Runs in finally, so the listener fires only once even if
                            // loadBizBundle throws.
                            reactHost.removeReactInstanceEventListener(this)
                        }
                    }
                })

            } else {
                val currentContext = reactHost.currentReactContext
                if (currentContext != null) {
                    loadBizBundle(currentContext, app, drnInfo, config, listener, reactHost)
                } else {
                    // -200 is the code used both for a missing context and for a missing host,
                    // each followed by a finish with -1.
                    listener.onTaskError(-200, Throwable("currentReactContext is null"), true)
                    listener.onHeadlessJsTaskFinish(-1)
                }
            }
        } else {
            listener.onTaskError(-200, Throwable("currentReactHost is null"), true)
            listener.onHeadlessJsTaskFinish(-1)
        }

    }

    /**
     * 注册bundle
     */
    private fun loadBizBundle(reactApplicationContext: ReactContext,
                              application: Application, drnInfo: DRNInstanceInfo, config: HeadlessJsTaskConfig, listener: DRNHeadlessJsTaskEventListener, reactHost: DRNReactHostDelegate) {

        // Registered before any bundle loads, so JS errors raised while loading can already be
        // routed to this listener.
        listeners[reactApplicationContext] = listener

        // The caller receives the context before any bundle is loaded or the task is started.
        listener.onReactContextReady(reactApplicationContext)
        for (bundleUrl in drnInfo.disposeInstanceConfigAlias.url()) {

            if (bundleUrl.startsWith("assets://")) {
                Logger.logTagged(logTag, "loadForAssets ...")
                val sourceLoader = JSBundleLoader.createAssetLoader(
                    application,
                    bundleUrl,
                    false)
                reactHost.loadBundle(sourceLoader, object : JSBundleLoadCallback {
                    override fun onComplete(sourceURL: String) {
                        Logger.logTagged(logTag, "JSBundleLoadCallback onComplete :$sourceURL")
                    }
                })
            } else {
                Logger.logTagged(logTag, "loadForFile ...")
                val sourceLoader = JSBundleLoader.createFileLoader(bundleUrl)
                reactHost.loadBundle(sourceLoader, object : JSBundleLoadCallback {
                    override fun onComplete(sourceURL: String) {
                        Logger.logTagged(logTag, "JSBundleLoadCallback onComplete :$sourceURL")
                    }
                })
            }
        }

        // The task is started right after the loads are issued. Nothing here waits for the
        // onComplete callbacks, which only log.
        invokeStartTask(reactHost, reactApplicationContext, config, listener)

    }

    /**
     * Starts the configured task and attaches a listener that claims the first started task id,
     * forwards only that task's start and finish, and destroys the host once the context has no
     * active tasks.
     */
    private fun invokeStartTask(reactHost: DRNReactHostDelegate, currentReactContext: ReactContext, config: HeadlessJsTaskConfig, listener: DRNHeadlessJsTaskEventListener) {

        val headLessTaskContext = HeadlessJsTaskContext.getInstance(currentReactContext)
        // -1 means no task id has been claimed yet.
        var ownTaskId = -1
        val taskListener = object : HeadlessJsTaskEventListener {
            override fun onHeadlessJsTaskStart(taskId: Int) {
                // The first start claims its id. For example, after ids 3 then 4 start, ownTaskId
                // stays 3, and events for 4 are ignored by this listener.
                if (ownTaskId != -1) return
                ownTaskId = taskId
                Logger.logTagged(logTag, "onHeadlessJsTaskStart: task id $taskId")
                listener.onHeadlessJsTaskStart(taskId)
            }

            override fun onHeadlessJsTaskFinish(taskId: Int) {
                if (taskId != ownTaskId) return
                Logger.logTagged(logTag, "onHeadlessJsTaskFinish: task id $taskId")
                listener.onHeadlessJsTaskFinish(taskId)
                // The context keeps one instance per ReactContext and a listener is added on every
                // start, so each one removes itself after the finish of its own task.
                headLessTaskContext.removeTaskEventListener(this)
                taskIds.remove(taskId)
                // With two tasks on one context, the first finish leaves one task active and keeps
                // the host. The second finish finds none and destroys it.
                if (!headLessTaskContext.hasActiveTasks()) {
                    reactHost.destroyWithReason("onHeadlessJsTaskFinish: task id $taskId")
                }
            }
        }

        // The listener is added before startTask on the same UI-thread turn, so the new task's
        // start event is not missed.
        UiThreadUtil.runOnUiThread {
            headLessTaskContext.addTaskEventListener(taskListener)
            runStartTask(headLessTaskContext, config)
        }
    }

    private fun runStartTask(context: HeadlessJsTaskContext, taskConfig: HeadlessJsTaskConfig) {
        Logger.logTagged(logTag, "invokeStartTask")
        // Returns the new task id, which is recorded in taskIds until its finish removes it.
        val taskid = context.startTask(taskConfig)
        taskIds.add(taskid)

    }

    /**
     * May be called from any thread; the dispatch is posted to the UI thread.
     */
    fun reportJavascriptException(
        reactContext: ReactApplicationContext,
        exception: JavascriptException
    ) {
        UiThreadUtil.runOnUiThread { dispatchJavascriptError(exception, reactContext) }
    }

    private fun dispatchJavascriptError(
        exception: JavascriptException,
        reactContext: ReactApplicationContext
    ) {
        // For example, a fatal exception maps to DRN_JS_ERROR_FATAL, and isFatal is passed along
        // as true.
        val taskErrorCode =
            if (exception.isFatal) {
                Const.DRN_JS_ERROR_FATAL
            } else {
                Const.DRN_JS_ERROR_SOFT
            }
        // If no listener was recorded for this context, or its entry was already dropped, the
        // error is ignored.
        listeners[reactContext]?.onTaskError(taskErrorCode, exception, exception.isFatal)

    }

}
