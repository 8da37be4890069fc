package com.didi.drn.trace.context

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * trace 上下文数据类。
 *
 * 可变状态使用 Atomic* 持有。
 */
data class DRNTraceContext(
    /** trace 唯一标识 */
    val traceId: String,
    /** 页面名 */
    val pageName: String,
    /** Bundle 名 */
    val bundleName: String,
    /** 是否本地 bundle，默认 -1 */
    val isLocalBundle: AtomicInteger = AtomicInteger(-1),
    /** 页面短名 */
    val pageShort: String,
    /** 页面实例 ID */
    val pageInstanceId: Long,
    /** 创建时的墙钟时间（ms） */
    val createWallClockMs: Long,
    val emitter: TraceMarkerEmitter,
    val registry: TraceMarkerRegistry,
    val listenerContext: DRNTraceListenerContext,
    /** 是否已 release */
    val released: AtomicBoolean = AtomicBoolean(false),
    /** 是否已发出 FCP */
    val fcpCompleted: AtomicBoolean = AtomicBoolean(false),
    /** 当前绑定的 engine ID，默认空字符串 */
    val engineId: AtomicReference<String> = AtomicReference(""),
    /** GC 总次数基线 */
    val gcCountBaseline: Long = 0L,
    /** GC 总耗时基线 */
    val gcTimeBaseline: Long = 0L,
)
