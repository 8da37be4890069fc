package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 将上游配置交给对应的拦截器收集器处理
class LoadPackageInlinedMap7(val upstream: Flow<InterceptorConfig>, val scheduler: TaskScheduler, val mina: DMMina) : Flow<InterceptorConfig> {
   /**
    * Each collect subscribes to upstream again and wraps the downstream collector in a new
    * ConfigRequestMappedCollector.
    */
   override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
      upstream.collect(
         ConfigRequestMappedCollector(
            collector,
            scheduler,
            mina,
         ),
      )
   }
}
