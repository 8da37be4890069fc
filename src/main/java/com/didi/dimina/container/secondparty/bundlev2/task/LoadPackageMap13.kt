package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold stage: no work starts until collected, and every collect call runs upstream afresh through
 * a new LoadPackageSubPreUnzipMapCollector.
 */
class LoadPackageMap13(private val upstream: Flow<InterceptorConfig>,
                       private val scheduler: TaskScheduler,
                       private val mina: DMMina) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(LoadPackageSubPreUnzipMapCollector(collector, scheduler, mina))
    }
}
