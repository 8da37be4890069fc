/*
 * Handles one config at a time for the remote callback stage. It logs the config, hands it to
 * RemoteCbInterceptorV2.intercept along with the scheduler's log tag, and emits the returned
 * config. If any Exception is thrown, the original config is emitted instead.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteCbInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the config through [RemoteCbInterceptorV2]; on failure the incoming config is passed on unchanged.
 */
internal class LoadPackageRemoteCbMapCollector<T>(
    private val actual: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast happens before the try block, so a wrongly typed value fails the whole flow
        // rather than being passed along.
        val config = value as InterceptorConfig
        LogUtil.log(scheduler.getLogTag(), "RemoteCbInterceptorV2 start config:$config")
        val nextConfig = try {
            RemoteCbInterceptorV2.intercept(
                (mina), config, scheduler.getLogTag()
            )
        } catch (e: Exception){
            // Once this is logged, the error is dropped, and the stages downstream cannot tell
            // that this step failed.
            LogUtil.log(scheduler.getLogTag(), "RemoteCbInterceptorV2 Error:${e.message}")
            config
        }
        // Exactly one value is emitted for each input, on both the success path and the fallback
        // path.
        actual.emit(nextConfig)
    }
}
