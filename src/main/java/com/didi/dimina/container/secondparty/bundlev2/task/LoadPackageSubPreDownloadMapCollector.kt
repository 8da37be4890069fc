/*
 * Handles one config at a time for sub-package pre-download. It logs the config, builds a new
 * SubPreDownloadInterceptorV2, calls intercept with the scheduler's log tag, and emits the result.
 * If an Exception is thrown, the unchanged input is emitted instead.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreDownloadInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the config through a new [SubPreDownloadInterceptorV2]; on failure the incoming config is passed on unchanged.
 */
internal class LoadPackageSubPreDownloadMapCollector<T>(
    private val actual: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // This cast is not protected by the try, so a value of the wrong type ends the flow with
        // ClassCastException.
        val config = value as InterceptorConfig
        LogUtil.log(scheduler.getLogTag(), "SubPreDownloadInterceptorV2 start config:$config")
        val nextConfig = try {
            // A new interceptor instance is created for every config, so no instance state carries
            // over from one value to the next.
            SubPreDownloadInterceptorV2().intercept(
                (mina), config, scheduler.getLogTag()
            )
        } catch (e: Exception) {
            // The error is swallowed after logging, and downstream stages receive the original
            // config.
            LogUtil.log(scheduler.getLogTag(), "SubPreDownloadInterceptorV2 Error:${e.message}")
            config
        }

        // The emit is kept outside the try so that failures downstream are not caught and retried
        // with the input config.
        actual.emit(nextConfig)
    }
}
