/*
 * Forms one stage of a chain of flow collectors. It checks each InterceptorConfig with
 * AssetVerifyAppIdInterceptorV2 and then hands the config to the downstream collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.AssetVerifyAppIdInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageMap2Collector(private val downstream: FlowCollector<InterceptorConfig>,
                               private val scheduler: TaskScheduler,
                               private val mina: DMMina) : FlowCollector<InterceptorConfig> {

    override suspend fun emit(value: InterceptorConfig) {
        var mutableInterceptorConfig = value
        LogUtil.log(scheduler.getLogTag(), "AssetVerifyAppIdInterceptorV2 start config:$mutableInterceptorConfig")
        try {
            // If the interceptor returns null, the incoming config is kept, so downstream never
            // receives null from this stage. A thrown Exception is logged below and likewise
            // leaves the config unchanged.
            mutableInterceptorConfig = AssetVerifyAppIdInterceptorV2.INSTANCE.intercept(mina, mutableInterceptorConfig, scheduler.getLogTag()) ?: mutableInterceptorConfig
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "AssetVerifyAppIdInterceptorV2 Error:${e.message}")
        }
        downstream.emit(mutableInterceptorConfig)
    }
}
