/*
 * Forwards each config to the next collector after passing it through LocalCbInterceptorV2, which
 * is called as an object rather than through an instance. If the interceptor throws, the error
 * message is logged under the scheduler's log tag and the unmodified config is emitted instead, so
 * the chain keeps going.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.LocalCbInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * LocalCbInterceptorV2 Flow 的映射收集器
 */
class LocalCbMappedCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {

    /**
     * The interceptor's return value is emitted directly. The input config is used only when an
     * exception is thrown.
     */
    override suspend fun emit(value: InterceptorConfig) {
        LogUtil.log(scheduler.getLogTag(), "LocalCbInterceptorV2 start config:$value")
        val result = try {
            LocalCbInterceptorV2.intercept(mina, value, scheduler.getLogTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "LocalCbInterceptorV2 Error:${e.message}")
            value
        }
        collector.emit(result)
    }
}
