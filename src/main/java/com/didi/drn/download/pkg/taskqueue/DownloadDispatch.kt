/*
 * Routes download tasks into two priority queues, immediate and main, and launches consumer
 * coroutines for them on demand, up to a per-queue limit. submitTask holds a mutex while it looks
 * up the taskId in the registry and in TaskStateManager. A pending or running task is reused, with
 * the new callback merged and a pending task possibly promoted; otherwise the task is registered,
 * marked PENDING, sent to its queue and given a consumer. Consumers mark tasks RUNNING, run
 * TaskExecutor and drop the registry entry, and skip tasks that were aborted while queued. An idle
 * monitor started at init cancels extra consumers, and every consumer's finally block decrements
 * its counter.
 */
package com.didi.drn.download.pkg.taskqueue

import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.download.DownloadTaskPool
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.getMaxNormalDownloadConcurrentNum
import com.didi.drn.download.pkg.utils.getMaxSpecialDownloadConcurrentNum
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 下载任务调度器
 *
 * 核心职责：
 * 1. 双队列分流：普通队列 + 紧急队列
 * 2. 动态消费者管理：按需创建、闲置回收
 *
 */
internal object DownloadDispatch {

    private const val TAG = "DownloadDispatch"

    // ========== 动态并发控制参数 ==========

    /** 闲置超时时间（毫秒）：5分钟 */
    private const val IDLE_TIMEOUT_MS = 5 * 60 * 1000L

    /** 最小消费者数量 */
    private const val MIN_LIMIT = 1

    // ========== 并发数控制（StateFlow） ==========

    /** 紧急队列并发数（用于计算最大消费者数量） */
    private val immediateConcurrency = MutableStateFlow(6)

    /** 紧急队列并发数（只读） */
    val immediateConcurrencyFlow: StateFlow<Int> = immediateConcurrency.asStateFlow()

    /** 普通队列并发数 */
    private val normalConcurrency = MutableStateFlow(3)

    /** 普通队列并发数（只读） */
    val normalConcurrencyFlow: StateFlow<Int> = normalConcurrency.asStateFlow()

    // ========== 运行时状态（无需用 StateFlow） ==========

    /** 紧急队列活跃消费者数量计数 */
    private val immediateActiveCounter =
        java.util.concurrent.atomic.AtomicInteger(0)

    /** 普通队列活跃消费者数量计数 */
    private val normalActiveCounter =
        java.util.concurrent.atomic.AtomicInteger(0)

    // ========== 消费者Job管理 ==========

    /** 紧急队列消费者Job列表 */
    private val immediateJobs = mutableListOf<Job>()

    /** 普通队列消费者Job列表 */
    private val normalJobs = mutableListOf<Job>()

    /** 任务注册表（自动去重 + 回调聚合 + 状态管理） */
    private val taskRegistry = java.util.concurrent.ConcurrentHashMap<String, DownloadTask>()

    /** 提交任务时使用的互斥锁 */
    private val dispatchMutex = Mutex()

    /** 最后任务活跃时间（用于检测闲置）*/
    private var lastActiveTime = System.currentTimeMillis()

    /**
     * Runs once, on first access to the object. It replaces the defaults 6 and 3 with the
     * configured limits, stored as read without the MIN_LIMIT check the setters apply, and starts
     * the idle monitor.
     */
    init {
        // 读取并发数配置
        val normalConcurrencyValue = getMaxNormalDownloadConcurrentNum()
        val immediateConcurrencyValue = getMaxSpecialDownloadConcurrentNum()
        normalConcurrency.value = normalConcurrencyValue
        immediateConcurrency.value = immediateConcurrencyValue
        LogUtils.logInfoWithTag(
            TAG,
            "初始化完成 - 普通队列并发数: $normalConcurrencyValue, 紧急队列并发数: $immediateConcurrencyValue"
        )

        // 启动闲置检测任务
        startIdleMonitor()
    }

    /**
     * 按 bundleName/bundleVersion/subPackageName 拼接查询键，bundleName 为空时返回空串。
     */
    private fun buildBundleKey(context: BundleTraceContext): String {
        if (context.bundleName.isEmpty()) return ""
        return "${context.bundleName}@${context.bundleVersion}@${context.subPackageName}"
    }

    /**
     * 为主动发起的回调绑定 TraceContext，并视情况记录注册表。
     *
     * @param task 目标任务
     * @param context 发起请求的插件上下文
     * @param registerTrace true：登记 key->ctx；false：仅监听结果
     */
    private fun bindTraceContext(
        task: DownloadTask,
        context: BundleTraceContext,
        registerTrace: Boolean = true
    ) {
        // The observer is always attached, even when registerTrace is false, so this context still
        // receives the skip or cancellation events the consumer emits for the shared task.
        task.addTraceObserver(context)
        if (registerTrace) {
            val bundleKey = buildBundleKey(context)
            if (bundleKey.isNotEmpty()) {
                DownloadTaskPool.recordTrace(bundleKey, context)
            }
        }
    }

    /**
     * 按任务所属队列按需创建消费者
     */
    private fun dispatchToQueue(task: DownloadTask) {
        // The consumer is chosen by task.isImmediateQueue, not by the priority value.
        if (task.isImmediateQueue) {
            ensureImmediateConsumer()
        } else {
            ensureNormalConsumer()
        }
    }

    private fun ensureImmediateConsumer() {
        // The unlocked read is a cheap early exit. The count is read again under the lock because
        // two callers can both pass this check. With limit 6 and count 5, both see 5, the first
        // launches and raises the count to 6, and the second then sees 6 and does nothing.
        val current = immediateActiveCounter.get()
        val limit = immediateConcurrency.value

        if (current >= limit) {
            LogUtils.logInfoWithTag(TAG, "紧急队列消费者已达上限 - 当前: $current, 上限: $limit")
            return
        }
        synchronized(immediateJobs) {
            if(immediateActiveCounter.get() < limit) {
                // The job is added and the counter raised while the list lock is held. The
                // matching decrement and removal happen in the consumer's own finally block in
                // startConsumer.
                immediateJobs.add(launchImmediateConsumer())
                immediateActiveCounter.incrementAndGet()
                LogUtils.logInfoWithTag(TAG,"创建紧急队列消费者 - 当前数量: ${immediateActiveCounter.get()}/$limit")
            }
        }

    }

    /**
     * Same double-checked launch as ensureImmediateConsumer, using normalJobs as the lock and
     * normalConcurrency as the limit.
     */
    private fun ensureNormalConsumer() {
        val current = normalActiveCounter.get()
        val limit = normalConcurrency.value

        if (current >= limit) {
            LogUtils.logInfoWithTag(TAG, "普通队列消费者已达上限 - 当前: $current, 上限: $limit")
            return
        }
        synchronized(normalJobs) {
            if (normalActiveCounter.get() < limit) {
                normalJobs.add(launchNormalConsumer())
                normalActiveCounter.incrementAndGet()
                LogUtils.logInfoWithTag(TAG,"创建普通队列消费者 - 当前数量: ${normalActiveCounter.get()}/$limit")
            }
        }
    }

    /**
     * 关闭所有消费者和任务队列
     */
    internal fun shutdownConsumers() {
        // 取消所有紧急队列Job（计数器由消费者退出时递减）
        synchronized(immediateJobs) {
            // Counters are not reset here; each cancelled consumer's finally decrements them.
            immediateJobs.forEach { it.cancel() }
            // Clearing the list here is compatible with each consumer's finally block removing
            // itself under the same lock, because removing a job that is already absent changes
            // nothing.
            immediateJobs.clear()
        }
        // 取消所有普通队列Job（计数器由消费者退出时递减）
        synchronized(normalJobs) {
            // Cancellation is only requested here. Consumers leave their loop and run their
            // finally blocks later, on their own coroutines.
            normalJobs.forEach { it.cancel() }
            normalJobs.clear()
        }

        // 关闭任务队列
        TaskChannelManager.close()
    }

    /**
     * Called by submitTask after the mutex is released. The reuse payload is attached only when
     * shareDownload is true, which happens for tasks that were already RUNNING; a reused PENDING
     * task emits SKIP with an empty payload.
     */
    fun traceSkippedDownload(
        context: BundleTraceContext,
        shareDownload: Boolean
    ) {
        val eventData = if (shareDownload) {
            mapOf(
                "skip_reason" to "shared_download_reuse",
                "shared_download" to true
            )
        } else emptyMap()
        val traceEvent = BundleTraceEvent(
            markerBaseName = "DRN_BUNDLE_DOWNLOAD",
            action = "SKIP",
            payload = eventData
        )
        BundleTrace.emit(context, traceEvent)
    }

    /**
     * 动态调整紧急队列并发数（仅更新上限，消费者在后续提交任务时按需创建）
     *
     * @param newValue 新的并发数（应 >= 1）
     */
    fun setImmediateConcurrency(newValue: Int) {
        // Values below MIN_LIMIT are ignored. Raising the limit starts no consumer until the next
        // submission, and lowering it cancels none, so the live count may stay above the new limit
        // until consumers exit.
        if (newValue < MIN_LIMIT) return

        immediateConcurrency.value = newValue
    }

    /**
     * 动态调整普通队列并发数（仅更新上限，消费者在后续提交任务时按需创建）
     *
     * @param newValue 新的并发数（应 >= 1）
     */
    fun setNormalConcurrency(newValue: Int) {
        // Same rule as setImmediateConcurrency, applied to the normal queue's limit.
        if (newValue < MIN_LIMIT) return

        normalConcurrency.value = newValue
    }

    /**
     * 闲置检测与资源回收
     *
     * 机制：
     * - 每60秒检查一次系统状态
     * - 检测闲置时间（当前时间 - lastActiveTime）
     * - 超过5分钟无任务，回收多余的消费者协程，只保留MIN_LIMIT个
     *
     * 作用：
     * - 减少协程数量，降低资源占用
     * - 避免系统长时间闲置仍保持协程存活
     */
    private fun startIdleMonitor() {
        // Launched on CoroutineScopeManager.scope, so it lives until that scope or this job is
        // cancelled; nothing in this object cancels it.
        CoroutineScopeManager.scope.launch(CoroutineName("idle_monitor")) {
            while (this.isActive) {
                delay(60_000L)  // 每60秒检查一次

                val idleTime = System.currentTimeMillis() - lastActiveTime
                // The check runs every 60 s against a 300 000 ms timeout, so trimming happens
                // between 5 and 6 minutes after a consumer last took a task. Submissions alone do
                // not refresh lastActiveTime. Trimming is skipped while any task is registered.
                if (idleTime > IDLE_TIMEOUT_MS && taskRegistry.isEmpty()) {
                    // 只有当消费者数量>1时，才回收（保证最小1个消费者）
                    trimImmediateConsumers()
                    // Both queues are trimmed in the same pass, and each trim takes only its own
                    // list's lock.
                    trimNormalConsumers()
                }
            }
        }
    }

    /**
     * 回收多余的紧急队列消费者（保留最小1个）
     * 取消后会自动更新Job列表
     */
    private fun trimImmediateConsumers() {
        synchronized(immediateJobs) {
            // Jobs are appended in launch order, so the first MIN_LIMIT jobs kept here are the
            // oldest-launched still listed. With four jobs, indices 1 to 3 are cancelled and one
            // remains. toList copies the subList view before the backing list is modified.
            if (immediateJobs.size > MIN_LIMIT) {
                val oldSize = immediateJobs.size
                val toRemove = immediateJobs.subList(MIN_LIMIT, immediateJobs.size).toList()
                toRemove.forEach { it.cancel() }
                // The counter is not lowered here. Each cancelled consumer's finally block
                // decrements it, and its second removal from the list is harmless.
                immediateJobs.removeAll(toRemove.toSet())  // 移除已取消的job
                LogUtils.logInfoWithTag(TAG, "回收紧急队列消费者 - 回收前: $oldSize, 取消数量: ${toRemove.size}")
            }
        }
    }

    /**
     * 回收多余的普通队列消费者（保留最小1个）
     * 取消后会自动更新Job列表
     */
    private fun trimNormalConsumers() {
        synchronized(normalJobs) {
            if (normalJobs.size > MIN_LIMIT) {
                val oldSize = normalJobs.size
                // Same selection as trimImmediateConsumers: everything after the first MIN_LIMIT
                // normal jobs is copied, cancelled and removed.
                val toRemove = normalJobs.subList(MIN_LIMIT, normalJobs.size).toList()
                toRemove.forEach { it.cancel() }
                normalJobs.removeAll(toRemove.toSet())  // 移除已取消的job
                LogUtils.logInfoWithTag(TAG, "回收普通队列消费者 - 回收前: $oldSize, 取消数量: ${toRemove.size}")
            }
        }
    }

    /**
     * 启动消费者协程，使用 PriorityTaskQueue 支持优先级提升
     *
     * 工作流程：
     * 1. 从队列取出任务（接收端优先级最高）
     * 2. 检查任务状态，若 ABORTED 则发射事件并回调
     * 3. 执行 TaskExecutor.executeTask()
     * 4. 任务完成后自动清理注册表
     * 5. 队列关闭或协程取消时退出
     *
     * @param queueName 队列名称（用于日志）
     * @param queue 任务队列
     * @param activeCounter 消费者计数器
     * @param jobs 消费者Job列表
     */
    private fun startConsumer(
        queueName: String,
        queue: PriorityTaskQueue<DownloadTask>,
        activeCounter: java.util.concurrent.atomic.AtomicInteger,
        jobs: MutableList<Job>
    ) = CoroutineScopeManager.scope.launch(CoroutineName("${queueName}_consumer")) {
        LogUtils.logInfoWithTag(TAG, "${queueName}队列消费者启动")
        try {
            // A ClosedReceiveChannelException thrown by receive on a closed queue leaves the loop
            // through the outer catch, which ends the consumer normally.
            while (this.isActive && !queue.isClosed()) {
                // 从队列取出任务（接收端优先级最高）
                val task = queue.receive()

                // Only taking a task refreshes the idle clock; submissions and promotions do not.
                lastActiveTime = System.currentTimeMillis()
                LogUtils.logInfoWithTag(TAG, "${queueName}队列取出任务 - taskId: ${task.taskId}, priority: ${task.priority}")

                // 检查任务状态，若 ABORTED 则直接回调错误并返回
                // 这种情况发生在：任务已提交到队列但还未执行时被取消
                if (TaskStateManager.getState(task.taskId) == DownloadTaskState.ABORTED) {
                    LogUtils.logInfoWithTag(TAG, "跳过已终止任务 - taskId: ${task.taskId}")

                    // 发射跳过事件（避免事件丢失）
                    val failTraceEvent = BundleTraceEvent(
                        markerBaseName = "DRN_BUNDLE_DOWNLOAD",
                        action = "SKIP",
                        diagnosticCode = "BUNDLE_DOWNLOAD_${BundleDownloadState.NewQueueTaskCanceled.code}",
                        payload = mapOf("skip_reason" to "cancelled_before_start")
                    )
                    // The event goes to the task's own context and then to every context merged in
                    // by later submissions with the same taskId.
                    BundleTrace.emit(task.model.traceContext, failTraceEvent)
                    task.traceObservers.forEach {
                        BundleTrace.emit(it, failTraceEvent)
                    }

                    // 回调错误到所有等待方
                    val result = BundleDownloadResult().apply {
                        code = BundleDownloadState.NewQueueTaskCanceled.code
                        errorTitle = BundleDownloadState.NewQueueTaskCanceled.errorTitle
                        message = "任务已被取消"
                    }
                    // Waiters are notified before the registry entry is dropped, so a resubmission
                    // arriving during this window still finds the old entry in state ABORTED,
                    // removes it and enqueues afresh.
                    task.notifyAllCallbacks(result)
                    task.clearTraceObservers()

                    // 清理注册表
                    if (taskRegistry.remove(task.taskId, task)) {
                        // The two-argument remove deletes the entry only if it still maps to this
                        // exact task instance. A newer task resubmitted under the same taskId
                        // keeps its entry and its state.
                        TaskStateManager.removeState(task.taskId)
                    }
                    // Skipped tasks never reach RUNNING and never go to TaskExecutor.
                    continue
                }

                // 更新任务状态为 RUNNING
                TaskStateManager.updateState(task.taskId, DownloadTaskState.RUNNING)

                // 执行任务
                try {
                    LogUtils.logInfoWithTag(TAG, "开始执行任务 - taskId: ${task.taskId}")
                    // Exceptions are logged and swallowed, so a failing task does not end the
                    // consumer; the loop condition still ends it once the coroutine is cancelled.
                    TaskExecutor.executeTask(task)
                    LogUtils.logInfoWithTag(TAG, "任务执行完成 - taskId: ${task.taskId}")
                } catch (e: Exception) {
                    LogUtils.logErrorWithTag(TAG, "任务执行异常 - taskId: ${task.taskId}, error: ${e.message}")
                } finally {
                    // 任务完成后清理注册表和状态
                    if (taskRegistry.remove(task.taskId, task)) {
                        TaskStateManager.removeState(task.taskId)
                    }
                    LogUtils.logInfoWithTag(TAG, "清理注册表 - taskId: ${task.taskId}, 剩余任务数: ${taskRegistry.size}")
                }
            }
        } catch (_: ClosedReceiveChannelException) {
            LogUtils.logInfoWithTag(TAG, "${queueName}队列已关闭，消费者退出")
        } finally {
            // 协程被取消或退出时，减少计数器并从Job列表移除
            activeCounter.decrementAndGet()
            synchronized(jobs) {
                // The consumer removes its own Job, taken from its coroutine context, under the
                // same lock that ensure*, trim* and shutdownConsumers use.
                jobs.remove(coroutineContext[Job])
            }
            LogUtils.logInfoWithTag(TAG, "${queueName}队列消费者退出 - 剩余数量: ${activeCounter.get()}")
        }
    }

    /**
     * 启动紧急队列消费者（对 PriorityTaskQueue 版本的封装）
     */
    private fun launchImmediateConsumer() = startConsumer(
        queueName = "紧急",
        queue = TaskChannelManager.getImmediateQueue(),
        activeCounter = immediateActiveCounter,
        jobs = immediateJobs
    )

    /**
     * 启动普通队列消费者（对 PriorityTaskQueue 版本的封装）
     */
    private fun launchNormalConsumer() = startConsumer(
        queueName = "普通",
        queue = TaskChannelManager.getMainQueue(),
        activeCounter = normalActiveCounter,
        jobs = normalJobs
    )

    /**
     * 提交并发送任务到队列（外部接口）
     *
     * 核心逻辑：
     * - 自动去重：相同taskId只保留一个任务在队列中
     * - 回调合并：多个调用者共享同一个taskId的回调
     * - 优先级提升：排队中的任务可被更高优先级的新请求提升
     *
     * 流程：
     * 1. 检查taskId是否已存在
     * 2. 已存在且排队中/执行中则复用原任务；已结束或状态异常则清理后重新提交
     * 3. 否则将新任务发送到队列
     *
     * @param task 下载任务配置
     * @param callback 回调函数
     * @return 复用时返回原任务；否则返回提交的任务对象
     */
    suspend fun submitTask(task : DownloadTask, callback: (BundleDownloadResult) -> Unit) : DownloadTask {
        // These values are captured inside the lock and used after it, so trace emission does not
        // run while the mutex is held.
        var skipTrace: BundleTraceContext? = null
        var skipShared = false
        var returnedTask : DownloadTask? = null

        // The mutex makes the registry lookup and the insertion one step, so two concurrent
        // submissions of the same taskId queue a single task.
        dispatchMutex.withLock {
            val taskId = task.taskId
            val taskPriority = task.priority
            LogUtils.logInfoWithTag(TAG, "提交任务 - taskId: $taskId, priority: $taskPriority, type: ${task.downloadType}")

            // 检查是否有相同taskId的旧任务（注册表仅保存执行中/排队中的对象）
            val existTask = taskRegistry[taskId]

            if (existTask != null) {
                val currentState = TaskStateManager.getState(taskId)
                LogUtils.logInfoWithTag(
                    TAG,
                    "检测到重复任务 - taskId: $taskId, 状态: $currentState, 原优先级: ${existTask.priority}, 新优先级: $taskPriority"
                )

                // SUCCESS, FAILED, ABORTED and a missing state all drop the old entry and fall
                // through to a fresh submission. PENDING and RUNNING set returnedTask to the
                // existing task.
                when (currentState) {
                    // 任务已终止（SUCCESS/FAILED/ABORTED），清理注册表，后续重新提交
                    DownloadTaskState.SUCCESS,
                    DownloadTaskState.FAILED,
                    DownloadTaskState.ABORTED -> {
                        LogUtils.logInfoWithTag(TAG, "任务已结束 - taskId: $taskId, 状态: $currentState, 重新提交")
                        taskRegistry.remove(taskId)
                    }

                    // 排队中：复用原任务，仅在新任务优先级更高时提升
                    DownloadTaskState.PENDING -> {
                        // A smaller number means higher priority. With an existing 2000, a new 500
                        // triggers promotion, while a new 3000 or 2000 keeps the queued position.
                        if (task.priority < existTask.priority) {
                            LogUtils.logInfoWithTag(TAG, "优先级提升 - taskId: $taskId, ${existTask.priority} -> $taskPriority")
                            upgradePriorityInternal(existTask, taskPriority)
                        } else {
                            LogUtils.logInfoWithTag(TAG, "复用原任务 - taskId: $taskId, 优先级无需提升")
                        }
                        // 合并回调与 TraceContext
                        existTask.addResultCallback(callback)
                        // registerTrace is false here, so no key is recorded in DownloadTaskPool
                        // for a pending reuse; the RUNNING branch records it.
                        bindTraceContext(existTask, task.model.traceContext, registerTrace = false)
                        returnedTask = existTask
                        skipTrace = task.model.traceContext
                    }

                    // 执行中：复用原任务，合并回调并记录被跳过的 TraceContext
                    DownloadTaskState.RUNNING -> {
                        LogUtils.logInfoWithTag(TAG, "任务正在执行 - taskId: $taskId, 复用原任务并注册回调")
                        existTask.addResultCallback(callback)
                        bindTraceContext(existTask, task.model.traceContext)
                        // Marks the reuse as shared, so traceSkippedDownload adds the reuse reason
                        // to the payload.
                        skipShared = true
                        skipTrace = task.model.traceContext
                        returnedTask = existTask
                    }

                    // 状态异常：清理后重新提交，避免脏状态
                    null -> {
                        LogUtils.logErrorWithTag(TAG, "任务状态异常 - taskId: $taskId, 状态为null, 重新提交")
                        taskRegistry.remove(taskId)
                    }
                }
            }

            // Still null when no entry existed or the old entry was just removed.
            if (returnedTask == null) {
                // 注册回调
                task.addResultCallback(callback)

                // 初始状态：等待队列
                TaskStateManager.updateState(taskId, DownloadTaskState.PENDING)

                // The state is set to PENDING and the task is registered before it is sent. A
                // consumer that receives it at once therefore finds both, and its finally block
                // can remove the entry by instance.
                LogUtils.logInfoWithTag(TAG, "任务入队 - taskId: $taskId, 队列: ${if (task.isImmediateQueue) "紧急队列" else "普通队列"}, 优先级: $taskPriority")

                // 注册到注册表
                taskRegistry[taskId] = task

                // 发送到对应队列
                if (task.isImmediateQueue) {
                    TaskChannelManager.getImmediateQueue().send(task)
                } else {
                    TaskChannelManager.getMainQueue().send(task)
                }

                // The consumer is ensured after the send, so a newly launched consumer finds the
                // task waiting.
                dispatchToQueue(task)

                LogUtils.logInfoWithTag(TAG, "任务提交完成 - taskId: $taskId, 当前注册任务数: ${taskRegistry.size}")
                returnedTask = task
            }
        }

        skipTrace?.let { context ->
            traceSkippedDownload(context, skipShared)
        }

        // Never null here: every branch either sets returnedTask or leaves it null for the block
        // above, which sets it.
        return returnedTask!!
    }

    /**
     * 优先级提升：动态提升队列中任务的优先级
     *
     * 工作原理：
     * 1. 从队列中精准移除目标任务（不中断队列运行）
     * 2. 将任务重新入队，赋予新的优先级
     *
     * 流程：
     * 1. 从 PriorityTaskQueue 中精准移除目标任务
     * 2. 若移除成功，重新入队并赋予新优先级
     *    - 新优先级 <= 1000：进入紧急队列（高优先级）
     *    - 新优先级 > 1000：进入普通队列（按优先级排序）
     * 3. 若移除失败（任务不在队列中），仅记录日志
     *
     * @param task 下载任务
     * @param newPriority 新的优先级（<= 1000 进入紧急队列）
     */
    private suspend fun upgradePriorityInternal(task: DownloadTask, newPriority: Int) {
        // Called from submitTask with the mutex held, so no other submission can requeue the same
        // taskId meanwhile.
        val taskId = task.taskId
        val oldPriority = task.priority
        LogUtils.logInfoWithTag(TAG, "开始提升优先级 - taskId: $taskId, $oldPriority -> $newPriority")

        // 根据任务当前所在队列确定来源队列
        val queueName = if (task.isImmediateQueue) "紧急队列" else "普通队列"
        val queue = if (task.isImmediateQueue) {
            TaskChannelManager.getImmediateQueue()
        } else {
            TaskChannelManager.getMainQueue()
        }

        // 从队列中精准移除目标任务
        val removed = queue.remove { it.taskId == taskId }

        // Null when the task is no longer queued, for example because a consumer has already taken
        // it.
        if (removed != null) {
            LogUtils.logInfoWithTag(TAG,"从${queueName}移除任务成功 - taskId: $taskId")

            // 根据新优先级决定进入哪个队列
            // 优先级 <= 1000 进入紧急队列，否则进入普通队列并赋予新优先级
            LogUtils.logInfoWithTag(TAG,"优先级提升 - taskId: $taskId, 从${queueName}移动到${if (newPriority <= 1000) "紧急队列" else "普通队列"}")

            // 按新优先级重新提交任务
            if (newPriority <= 1000) {
                // The target queue depends only on the new priority. A normal-queue task promoted
                // to 800 moves to the immediate queue; one promoted to 1500 stays in the main
                // queue at its new position.
                TaskChannelManager.getImmediateQueue().sendWithPriority(task, newPriority)
            } else {
                TaskChannelManager.getMainQueue().sendWithPriority(task, newPriority)
            }

            // The consumer launched here is picked by task.isImmediateQueue, as in every other
            // dispatch.
            dispatchToQueue(task)

            LogUtils.logInfoWithTag(TAG,"优先级提升完成 - taskId: $taskId")
        } else {
            // The task keeps its old priority and position, and submitTask still merges the new
            // callback into it.
            LogUtils.logErrorWithTag(TAG,"优先级提升失败 - taskId: $taskId, 任务不在队列中（可能正在执行）")
        }
    }
}
