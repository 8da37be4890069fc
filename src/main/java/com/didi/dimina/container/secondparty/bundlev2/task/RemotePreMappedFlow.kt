/*
 * Decorates an upstream config flow: collecting it pipes each value through
 * RemotePreMappedCollector, so the caller receives the processed configs in the same order as
 * upstream.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * RemotePreInterceptorV2 Flow 映射
 */
class RemotePreMappedFlow(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {

    /**
     * A new RemotePreMappedCollector wraps the caller's collector on each collect call, and this
     * function returns once the upstream flow finishes.
     */
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        flow.collect(RemotePreMappedCollector(collector, scheduler, mina))
    }
}
