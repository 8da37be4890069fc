/*
 * Builds a lazy Flow stage for the collection-file step. Each call to collect starts a new
 * collection of upstream, and every config it yields goes through a
 * LoadPackageCollectionMapCollector that forwards the result to the caller's collector. Nothing
 * runs until collect is called.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream config through [CollectionFileInterceptorV2][com.didi.dimina.container.secondparty.bundlev2.chain.CollectionFileInterceptorV2].
 */
internal class LoadPackageCollectionMap(
    private val upstream: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // The downstream collector is wrapped rather than called directly, so every upstream value
        // passes through the interceptor before the caller sees it.
        upstream.collect(
            LoadPackageCollectionMapCollector(
                actual = collector,
                scheduler = scheduler,
                mina = mina
            )
        )
    }
}
