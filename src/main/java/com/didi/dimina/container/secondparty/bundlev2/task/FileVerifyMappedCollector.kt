/*
 * Sits between an upstream flow and the next collector, running each config through the file
 * verification interceptor before passing it on. A null result and a thrown exception both fall
 * back to the input config, so exactly one value is emitted downstream per value received.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.FileVerifyInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * 文件校验 Flow 的映射收集器
 */
class FileVerifyMappedCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {

    /**
     * The start of each step is logged with the scheduler's tag. On an exception only its message
     * is logged, not its stack trace.
     */
    override suspend fun emit(value: InterceptorConfig) {
        LogUtil.log(scheduler.getLogTag(), "FileVerifyInterceptorV2 start config:$value")
        val result = try {
            FileVerifyInterceptorV2.INSTANCE.intercept(mina, value, scheduler.getLogTag()) ?: value
        } catch (e: Exception) {
            LogUtil.log(scheduler.getLogTag(), "FileVerifyInterceptorV2 Error:${e.message}")
            value
        }
        collector.emit(result)
    }
}
