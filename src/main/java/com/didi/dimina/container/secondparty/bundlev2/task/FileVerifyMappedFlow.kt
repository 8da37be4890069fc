/*
 * Flow decorator: collecting it collects the wrapped flow, with each emitted config routed through
 * a FileVerifyMappedCollector before it reaches the caller's collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 文件校验 Flow 映射
 */
class FileVerifyMappedFlow(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {

    /**
     * Each call builds a new wrapper collector, so separate collections share only the scheduler
     * and mina references.
     */
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        flow.collect(FileVerifyMappedCollector(collector, scheduler, mina))
    }
}
