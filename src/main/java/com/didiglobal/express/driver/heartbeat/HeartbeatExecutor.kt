/*
 * Runs a repeating heartbeat on its own two-thread pool. start() cancels any running loop and
 * launches a coroutine in a fresh scope that calls doHeartbeat on the application instance about
 * once per second. The loop ends when doHeartbeat returns false or throws, because
 * executeHeartbeat turns a thrown exception into false. stop() cancels the job and the scope. Both
 * public methods are synchronized on the object, so job and scope are replaced together.
 */
package com.didiglobal.express.driver.heartbeat

import com.didiglobal.express.driver.HeartApplication
import com.didiglobal.express.driver.service.log.LogService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 心跳执行器 - 使用线程池实现定期心跳
 * 
 * 心跳间隔：1秒
 * 停止条件：只有在 doHeartbeat 返回 false 时才停止（通常是下班状态）
 */
object HeartbeatExecutor {
    private const val TAG = "ExpressDriver_HeartbeatExecutor"
    private const val HEARTBEAT_INTERVAL_MS = 1000L // 1秒
    private const val POOL_SIZE = 2 // 线程池大小
    
    /**
     * The pool and its dispatcher are created once and reused by every start(); stop() cancels
     * only the coroutine job and scope.
     */
    private val threadPool = Executors.newFixedThreadPool(POOL_SIZE, HeartbeatThreadFactory())
    private val dispatcher = threadPool.asCoroutineDispatcher()
    private var scope: CoroutineScope? = null
    private var job: Job? = null
    
    /**
     * 执行一次心跳请求（内部使用，每秒执行）
     * 
     * @return true 表示继续执行心跳，false 表示停止执行（下班状态或异常）
     */
    private suspend fun executeHeartbeat(): Boolean {
        // Any Exception from doHeartbeat is logged and mapped to false, so one failing call ends
        // the loop rather than being retried.
        return withContext(dispatcher) {
            try {
                HeartApplication.getInstance().doHeartbeat()
            } catch (e: Exception) {
                LogService.getInstance()
                    .errorWithTagAndThrowable(TAG, "执行心跳请求失败", e)
                false // 异常时停止心跳
            }
        }
    }
    
    /**
     * 启动心跳循环
     */
    private suspend fun executeHeartbeatLoop() {
        // Holds an exception caught in the previous pass, so the next pass logs it and waits one
        // interval before calling again.
        var lastException: Exception? = null
        
        while (true) {
            try {
                // 如果有异常，等待下一个周期
                if (lastException != null) {
                    LogService.getInstance()
                        .errorWithTagAndThrowable(TAG, "心跳执行异常", lastException)
                    lastException = null
                    // Without this pause, a failure that keeps repeating would be retried with no
                    // delay.
                    delay(HEARTBEAT_INTERVAL_MS)
                }
                
                // 执行心跳
                val shouldContinue = executeHeartbeat()
                // The interval is measured from the end of one call to the start of the next, so a
                // call taking 300 ms gives a period of about 1.3 s.
                if (!shouldContinue) {
                    // doHeartbeat 返回 false，停止循环（下班状态或异常）
                    LogService.getInstance()
                        .infoWithTag(TAG, "心跳任务停止执行（下班状态或异常）")
                    break
                }
                
                // 等待 1 秒后继续下一次心跳
                delay(HEARTBEAT_INTERVAL_MS)
                
            } catch (e: kotlinx.coroutines.CancellationException) {
                // 协程被取消，正常退出
                break
            } catch (e: Exception) {
                // 处理其他异常，继续循环但记录错误
                lastException = e
            }
        }
    }
    
    /**
     * 启动心跳协程任务
     */
    @Synchronized
    fun start() {
        // Stopping first means a second start() replaces the old loop instead of running two loops
        // at once.
        stop() // 先停止现有的任务
        
        // A new scope is built each time because a cancelled scope cannot launch new coroutines.
        scope = CoroutineScope(dispatcher + SupervisorJob())
        job = scope?.launch {
            try {
                executeHeartbeatLoop()
            } catch (e: kotlinx.coroutines.CancellationException) {
                LogService.getInstance().debugWithTag(TAG, "心跳协程被取消")
            } catch (e: Exception) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "心跳协程异常", e)
            }
        }
        
        LogService.getInstance().infoWithTag(TAG, "心跳协程任务已启动，使用线程池(${POOL_SIZE}线程)，间隔: ${HEARTBEAT_INTERVAL_MS}ms")
    }
    
    /**
     * 停止心跳协程任务
     */
    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        scope?.cancel()
        scope = null
        LogService.getInstance().infoWithTag(TAG, "心跳协程任务已停止")
    }
    
    /**
     * 自定义线程工厂
     */
    private class HeartbeatThreadFactory : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        private val namePrefix = "HeartbeatPool-thread-"
        
        override fun newThread(r: Runnable): Thread {
            // The counter numbers the threads 1, 2, and so on in creation order.
            val t = Thread(r, namePrefix + threadNumber.getAndIncrement())
            t.isDaemon = false
            t.priority = Thread.MAX_PRIORITY
            return t
        }
    }
}
