/*
 * Runs the download interceptor on each emitted config and forwards its result. If the interceptor
 * throws an Exception, the config as received is forwarded instead.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.DownloadInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

public class LoadPackageInlinedMap8Collector(
   val collector: FlowCollector<InterceptorConfig>,
   val scheduler: TaskScheduler,
   val mina: DMMina,
) : FlowCollector<Any?> {
   // 执行下载拦截器；出错时只记录日志，并把原配置继续发送给下游
   public override suspend fun emit(value: Any?) {
      // A value that is not an InterceptorConfig fails here, outside the try, so it is not logged.
      var config = value as InterceptorConfig
      LogUtil.log(scheduler.getLogTag(), "DownloadInterceptorV2 start config:" + config)
      try {
         config = DownloadInterceptorV2.intercept(mina, config, scheduler.getLogTag())
      } catch (e: Exception) {
         LogUtil.log(scheduler.getLogTag(), "DownloadInterceptorV2 Error:" + e.message)
      }
      // Because this emit sits after the try, downstream failures are not caught here.
      collector.emit(config)
   }
}
