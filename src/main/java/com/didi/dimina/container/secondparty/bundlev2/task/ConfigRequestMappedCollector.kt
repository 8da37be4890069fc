/*
 * Wraps a downstream collector so that each config passing through is first run through the config
 * request interceptor and then forwarded. A failing step never stops the flow: the error message
 * is logged under the scheduler's log tag, and the original config goes on unchanged.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.ConfigRequestInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * 配置请求 Flow 的映射收集器
 */
class ConfigRequestMappedCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {

    /**
     * A new interceptor is built for every value. Exactly one config is emitted downstream per
     * value received: the interceptor's result, or the input if an exception was thrown.
     */
    override suspend fun emit(value: InterceptorConfig) {
        LogUtil.log(scheduler.getLogTag(), "ConfigRequestInterceptorV2 start config:$value")
        val result = try {
            ConfigRequestInterceptorV2().intercept(mina, value, scheduler.getLogTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "ConfigRequestInterceptorV2 Error:${e.message}")
            value
        }
        collector.emit(result)
    }
}
