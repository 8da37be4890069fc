/*
 * Runs each config from upstream through LoadPackageInlinedMap8Collector, the download step,
 * before it reaches downstream.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadPackageInlinedMap8(val upstream: Flow<InterceptorConfig>, val scheduler: TaskScheduler, val mina: DMMina) : Flow<InterceptorConfig> {
   override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
      // Each collect subscribes to upstream again with a fresh collector.
      upstream.collect(
         LoadPackageInlinedMap8Collector(
            collector,
            scheduler,
            mina,
         ),
      )
   }
}
