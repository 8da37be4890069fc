/*
 * Cold pipeline stage that runs SubPreCbInterceptorV2 over each InterceptorConfig from upstream;
 * nothing happens until collected, and each collect re-runs upstream through a fresh
 * LoadPackageMap14Collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageMap14(private val upstream: Flow<InterceptorConfig>,
                       private val scheduler: TaskScheduler,
                       private val mina: DMMina) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(LoadPackageMap14Collector(collector, scheduler, mina))
    }
}
