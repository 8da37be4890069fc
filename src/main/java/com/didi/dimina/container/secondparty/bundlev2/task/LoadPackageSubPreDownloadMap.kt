/*
 * Builds a lazy Flow stage for sub-package pre-download. Each collect runs upstream again, and
 * every config goes through a LoadPackageSubPreDownloadMapCollector before it reaches the caller's
 * collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream config through [SubPreDownloadInterceptorV2][com.didi.dimina.container.secondparty.bundlev2.chain.SubPreDownloadInterceptorV2].
 */
internal class LoadPackageSubPreDownloadMap(
    private val upstream: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // Collection is sequential, so the caller receives each config only after that config's
        // pre-download interception has returned.
        upstream.collect(
            LoadPackageSubPreDownloadMapCollector(
                actual = collector,
                scheduler = scheduler,
                mina = mina
            )
        )
    }
}
