/*
 * Cold pipeline stage that, on each collect, re-runs upstream through a new
 * LoadPackageMap2Collector so AssetVerifyAppIdInterceptorV2 is applied to every emitted
 * InterceptorConfig before it reaches the caller's collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageMap2(private val upstream: Flow<InterceptorConfig>,
                      private val scheduler: TaskScheduler,
                      private val mina: DMMina) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(LoadPackageMap2Collector(collector, scheduler, mina))
    }

}
