/*
 * Builds a lazy Flow stage for the remote callback step. Each collect re-collects upstream through
 * a LoadPackageRemoteCbMapCollector, which passes every mapped config to the caller's collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream config through [RemoteCbInterceptorV2].
 */
internal class LoadPackageRemoteCbMap(
    private val upstream: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // Upstream values reach the caller only after the remote callback interceptor has handled
        // them.
        upstream.collect(
            LoadPackageRemoteCbMapCollector(
                actual = collector,
                scheduler = scheduler,
                mina = mina
            )
        )
    }
}
