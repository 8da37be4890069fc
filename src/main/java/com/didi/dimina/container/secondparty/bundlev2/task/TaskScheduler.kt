/*
 * Builds a bundle-loading pipeline for one mini-app and runs it on a background coroutine.
 * loadPackage emits a single InterceptorConfig, passes it through PreInterceptorV2, then chains
 * stages 2 through 14, with cancellable() between each. Each stage gets this scheduler, the DMMina
 * and the per-instance log tag. The job field links loadPackage to cancelTask and isRunning:
 * cancelling it stops the chain at the next stage boundary. Failures and cancellation are caught
 * and logged, so nothing propagates to the caller.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.DiminaHelper
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.PreInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Task scheduler for bundle loading
 */
class TaskScheduler {

    /**
     * Holds only the job from the latest loadPackage call, which overwrites it each time, so
     * cancelTask and isRunning see just that one; it is null before the first load.
     */
    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.IO)
    private val logTag: String

    init {
        // Reads the shared counter and then increments it, so the first scheduler gets the suffix
        // 0 and the next one gets 1, which keeps their log lines apart.
        logTag = "$PCK_TAG TaskScheduler "+instanceCount++
    }

    /**
     * Cancel ongoing task
     */
    fun cancelTask(tag:String) {
        LogUtil.log(this.logTag,"$tag  开始取消任务")
        // Cancellation is cooperative: the cancellable() operators in the chain check it on each
        // emission, so the remaining stages are skipped and the CancellationException catch below
        // logs it. This does nothing when no load has started.
        job?.cancel()
    }

    /**
     * Get log tag
     */
    fun getLogTag(): String = logTag

    /**
     * Check if task is running
     */
    fun isRunning(): Boolean = job?.isActive ?: false

    /**
     * Load package
     * @param mina DMMina instance
     * @param jsAppId App ID
     * @param jsSdkId SDK ID
     * @param installCb Install callback
     */
    fun loadPackage(
        mina: DMMina,
        jsAppId: String,
        jsSdkId: String,
        installCb: PmInstallManager.DmInstallCallBack
    ) {
        // launch returns at once on the IO dispatcher, so the caller is not blocked.
        job = scope.launch {
            try {
                // Build InterceptorConfig
                flow {
                    // The flow emits exactly one config, so each stage below runs at most once per
                    // load.
                    val config = InterceptorConfig().apply {
                        this.jsAppId = jsAppId
                        this.jsSdkId = jsSdkId
                        // The asset directory is derived from the mina instance when the flow is
                        // collected, not when loadPackage is called.
                        this.jsAppAssetDir = DiminaHelper.getJsAppAssetDir(mina)
                        this.installCb = installCb
                    }
                    emit(config)
                }.cancellable()
                    // Flow chain processing
                    .map { config ->
                        LogUtil.log(logTag, "PreInterceptorV2 start config:$config")
                        try {
                            // Any exception from this step is logged, and the config goes on
                            // unchanged, so stage 2 still runs.
                            PreInterceptorV2.intercept(mina, config, logTag)
                        } catch (e: Exception) {
                            LogUtil.log(logTag, "PreInterceptorV2 Error:${e.message}")
                            config
                        }
                    }
                    .cancellable()
                    // Execute interceptor stage 2
                    .interceptStage2(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 3
                    .interceptStage3(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 4
                    .interceptStage4(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 5
                    .interceptStage5(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 6
                    .interceptStage6(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 7
                    .interceptStage7(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 8
                    .interceptStage8(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 9
                    .interceptStage9(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 10
                    .interceptStage10(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 11
                    .interceptStage11(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 12
                    .interceptStage12(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 13
                    .interceptStage13(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Execute interceptor stage 14
                    .interceptStage14(this@TaskScheduler, mina, logTag)
                    .cancellable()
                    // Subscribe and get final result
                    .collect { config ->
                        LogUtil.log(logTag, "所有包管理完成 config:$config")

                    }

            } catch (e: CancellationException) {
                // On the JVM, the coroutine library's CancellationException is this same class, so
                // cancelTask ends up here. This catch must come before the Exception catch,
                // because CancellationException is a subclass of Exception.
                LogUtil.log(logTag, "任务被取消: ${e.message}")
            } catch (e: Exception) {
                LogUtil.log(logTag, "任务发生异常: ${e.message}")
            } finally {
                // Runs after success, cancellation or failure alike.
                LogUtil.log(logTag, "所有任务已完成")
            }
        }
    }

    companion object {
        /**
         * Forms the prefix of every instance's log tag.
         */
        const val PCK_TAG = "Dimina-PM  jdoe "
        /**
         * Shared by all instances and only ever incremented.
         */
        private var instanceCount = 0
    }
}
