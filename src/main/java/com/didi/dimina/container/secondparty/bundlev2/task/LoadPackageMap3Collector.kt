/*
 * Forms one stage of a chain of flow collectors. Each InterceptorConfig is passed through
 * AssetInterceptorV2 with the scheduler's log tag, then emitted to the downstream collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.AssetInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageMap3Collector(private val downstream: FlowCollector<InterceptorConfig>,
                               private val scheduler: TaskScheduler,
                               private val mina: DMMina) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        var mutableInterceptorConfig = value
        LogUtil.log(scheduler.getLogTag(), "AssetInterceptorV2 start config:$mutableInterceptorConfig")
        try {
            mutableInterceptorConfig = AssetInterceptorV2.intercept(mina, mutableInterceptorConfig, scheduler.getLogTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "AssetInterceptorV2 Error:${e.message}")
        }
        // This sits after the try, so downstream.emit runs exactly once per received value whether
        // or not the interceptor threw. Exceptions from downstream itself are not caught here.
        downstream.emit(mutableInterceptorConfig)
    }
}
