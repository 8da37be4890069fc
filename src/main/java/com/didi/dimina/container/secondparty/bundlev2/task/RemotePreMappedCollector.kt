/*
 * Applies the remote pre-step interceptor to each config flowing toward the next collector. The
 * interceptor is used through its shared INSTANCE. A null return or a thrown exception both leave
 * the original config to be emitted, and an exception is also logged with the scheduler's log tag.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.RemotePreInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * RemotePreInterceptorV2 Flow 的映射收集器
 */
class RemotePreMappedCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {

    /**
     * The downstream emit sits outside the try, so failures from later collectors are not
     * swallowed here.
     */
    override suspend fun emit(value: InterceptorConfig) {
        LogUtil.log(scheduler.getLogTag(), "RemotePreInterceptorV2 start config:$value")
        val result = try {
            RemotePreInterceptorV2.INSTANCE.intercept(mina, value, scheduler.getLogTag()) ?: value
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "RemotePreInterceptorV2 Error:${e.message}")
            value
        }
        collector.emit(result)
    }
}
