/*
 * Forms one stage of a chain of flow collectors. Each received InterceptorConfig is run through
 * SubPreCbInterceptorV2 with the scheduler's log tag, and the result is emitted to the downstream
 * collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreCbInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageMap14Collector(private val downstream: FlowCollector<InterceptorConfig>,
                                private val scheduler: TaskScheduler,
                                private val mina: DMMina) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        var mutableInterceptorConfig = value
        LogUtil.log(scheduler.getLogTag(), "SubPreCbInterceptorV2 start config:$mutableInterceptorConfig")
        // An Exception from the interceptor is only logged. The config keeps its incoming value
        // and still goes downstream, so this stage does not halt the chain.
        try {
            mutableInterceptorConfig = SubPreCbInterceptorV2.intercept(mina, mutableInterceptorConfig, scheduler.getLogTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "SubPreCbInterceptorV2 Error:${e.message}")
        }
        downstream.emit(mutableInterceptorConfig)
    }
}
