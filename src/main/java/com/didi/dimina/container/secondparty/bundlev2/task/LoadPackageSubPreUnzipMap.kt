/*
 * Builds a lazy Flow stage for sub-package pre-unzip. Each collect re-collects upstream and sends
 * each config through a LoadPackageSubPreUnzipMapCollector, which forwards the result to the
 * caller's collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream config through [SubPreUnzipInterceptorV2][com.didi.dimina.container.secondparty.bundlev2.chain.SubPreUnzipInterceptorV2].
 */
internal class LoadPackageSubPreUnzipMap(
    private val upstream: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // Each value emitted upstream is intercepted and forwarded before upstream moves on to its
        // next value.
        upstream.collect(
            LoadPackageSubPreUnzipMapCollector(
                actual = collector,
                scheduler = scheduler,
                mina = mina
            )
        )
    }
}
