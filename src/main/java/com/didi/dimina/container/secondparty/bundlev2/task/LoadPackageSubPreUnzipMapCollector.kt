/*
 * Handles one config at a time for sub-package pre-unzip. It logs the config, runs it through a
 * newly built SubPreUnzipInterceptorV2 with the scheduler's log tag, and emits what comes back. If
 * an Exception is thrown, the original config is emitted instead, so a failure here never stops
 * the stages that follow.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreUnzipInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the config through a new [SubPreUnzipInterceptorV2]; on failure the incoming config is passed on unchanged.
 */
internal class LoadPackageSubPreUnzipMapCollector<T>(
    private val actual: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Because this cast is outside the try, a value of the wrong type propagates as an error
        // instead of falling back.
        val config = value as InterceptorConfig
        LogUtil.log(scheduler.getLogTag(), "SubPreUnzipInterceptorV2 start config:$config")
        val nextConfig = try {
            // A fresh instance is built for every value, so intercept calls do not share instance
            // state.
            SubPreUnzipInterceptorV2().intercept(
                (mina), config, scheduler.getLogTag()
            )
        } catch (e: Exception) {
            // Only the exception message goes to the log, and processing continues with the input
            // config.
            LogUtil.log(scheduler.getLogTag(), "SubPreUnzipInterceptorV2 Error:${e.message}")
            config
        }
        // One config goes downstream for each input, and exceptions from downstream are not caught
        // here.
        actual.emit(nextConfig)
    }
}
