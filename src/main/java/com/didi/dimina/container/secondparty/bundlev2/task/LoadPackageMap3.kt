/*
 * Cold pipeline stage whose collect re-runs upstream through a fresh LoadPackageMap3Collector, so
 * AssetInterceptorV2 processes each InterceptorConfig before the downstream collector receives it.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageMap3(private val upstream: Flow<InterceptorConfig>,
                      private val scheduler: TaskScheduler,
                      private val mina: DMMina) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(LoadPackageMap3Collector(collector, scheduler, mina))
    }

}
