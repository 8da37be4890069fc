/*
 * Wraps an upstream config flow so that collecting it applies LocalCbInterceptorV2 to each value
 * through LocalCbMappedCollector. No work happens until collect is called.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * LocalCbInterceptorV2 Flow 映射
 */
class LocalCbMappedFlow(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {

    /**
     * Suspends until the upstream flow completes. Exceptions thrown by the downstream collector
     * itself are not caught here and propagate to the caller.
     */
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        flow.collect(LocalCbMappedCollector(collector, scheduler, mina))
    }
}
