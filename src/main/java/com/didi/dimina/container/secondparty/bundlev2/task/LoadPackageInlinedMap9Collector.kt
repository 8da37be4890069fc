/*
 * Runs the remote unzip interceptor on each emitted config and forwards its result. If the
 * interceptor throws an Exception, the config as received is forwarded instead.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteUnzipInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

public class LoadPackageInlinedMap9Collector(
   val collector: FlowCollector<InterceptorConfig>,
   val scheduler: TaskScheduler,
   val mina: DMMina,
) : FlowCollector<Any?> {
   // 执行远程解压拦截器；出错时只记录日志，并把原配置继续发送给下游
   public override suspend fun emit(value: Any?) {
      var config = value as InterceptorConfig
      LogUtil.log(scheduler.getLogTag(), "RemoteUnzipInterceptorV2 start config:" + config)
      try {
         // A new RemoteUnzipInterceptorV2 is built for every value, and config is reassigned only
         // if intercept returns normally.
         config = RemoteUnzipInterceptorV2().intercept(mina, config, scheduler.getLogTag())
      } catch (e: Exception) {
         LogUtil.log(scheduler.getLogTag(), "RemoteUnzipInterceptorV2 Error:" + e.message)
      }
      // Downstream exceptions from this emit are not caught here.
      collector.emit(config)
   }
}
