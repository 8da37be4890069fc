/*
 * A flow stage that casts each upstream value to InterceptorConfig, passes it with the mina and
 * the scheduler's log tag to CollectionFileInterceptorV2, and emits the result to the wrapped
 * downstream collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.CollectionFileInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the config through [CollectionFileInterceptorV2]; on failure the incoming config is passed on unchanged.
 */
internal class LoadPackageCollectionMapCollector<T>(
    private val actual: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values must be InterceptorConfig; the cast sits outside the try, so a mismatch fails the
        // flow instead of falling back.
        val config = value as InterceptorConfig
        LogUtil.log(scheduler.getLogTag(), "CollectionFileInterceptorV2 start config:$config")
        val nextConfig = try {
            CollectionFileInterceptorV2.intercept(
                mina,
                config,
                scheduler.getLogTag()
            )
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "CollectionFileInterceptorV2 Error:${e.message}")
            config
        }
        // Exactly one value goes downstream for each input, whether intercepted or the fallback.
        actual.emit(nextConfig)
    }
}
