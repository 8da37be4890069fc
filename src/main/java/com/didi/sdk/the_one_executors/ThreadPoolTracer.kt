/*
 * Follows each task of a TheOneThreadPoolExecutor through add, start and end, but only when built
 * with trace true, and stores the times in a ThreadPoolTrace. At add, the task's hash gets a trace
 * id built from the stack frame that called a whitelisted submit method, and nameMap keeps that
 * id. At start, reflection unwraps a FutureTask to the inner task hash used at add, and
 * innerTaskHashes saves it so end reaches the same id. release clears both hash maps but keeps
 * collected traces.
 */
package com.didi.sdk.the_one_executors

import android.text.TextUtils
import com.didi.sdk.the_one_executors.util.LogUtil
import com.didi.sdk.the_one_executors.util.getFieldSafe
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask
import java.util.concurrent.locks.ReentrantLock

class ThreadPoolTracer(
    private val pool: TheOneThreadPoolExecutor,
    private val type: Int,
    private val trace: Boolean = false,
) {

    private val idLock = ReentrantLock()

    /**
     * The frame just above the first match is taken as the caller, and the match's method name
     * decides the pool type.
     */
    private val whiteStackList = listOf(
        "executeCpuJob",
        "executeIOJob",
        "submitCpuJob",
        "submitIOJob",
        "submitIOCall",
        "submitCpuCall"
    )

    /**
     * innerTaskHashes maps a FutureTask hash to its inner task hash; it is filled at start and read at
     * end. nameMap maps a task hash to its trace id, so start and end reuse the id made at add.
     */
    private val innerTaskHashes = ConcurrentHashMap<String, Int>()

    private val nameMap = ConcurrentHashMap<String, String>()

    /**
     * 获取线程的trace及id等信息
     * threadsTrace中key是生成的id,value是ThreadTrace
     */
    private val threadPoolTrace = ThreadPoolTrace()

    fun release() {
        try {
            nameMap.clear()
            innerTaskHashes.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 生成trace id
     */
    private fun createTraceId(hash: Int): String {
        val stacks = getCurrentAndParentStack()
        val poolname = stacks?.get(1)?.methodName ?: ""
        val className = stacks?.get(0)?.className ?: ""
        val methodName = stacks?.get(0)?.methodName ?: ""
        val lineNumber = stacks?.get(0)?.lineNumber ?: -1
        return "${getPoolType(poolname)}@${className}@$methodName@$lineNumber@$hash"
    }

    /**
     * 获取梯次调用栈
     */
    private fun getCurrentAndParentStack(): Array<StackTraceElement>? {
        val stack = Thread.currentThread().stackTrace
        val size = stack.size
        // 第一个白名单方法所在的位置
        val index = stack.indexOfFirst { whiteStackList.contains(it.methodName) }
        if (index != -1 && size >= index + 1) {
            return arrayOf(stack[index + 1], stack[index])
        }
        return null
    }

    /**
     * 获取池类型
     */
    private fun getPoolType(innerType: String): String {
        if (TextUtils.isEmpty(innerType)) {
            return "unknown"
        }
        // Checks run in this order, so a name containing both IO and Cpu maps to io-pool;
        // traceSession applies the same checks to thread names at end.
        if (innerType.contains("IO")) {
            return "io-pool"
        }
        if (innerType.contains("Cpu") || innerType.contains("CPU")) {
            return "cpu-pool"
        }
        if (innerType.contains("backup")) {
            return "backup-pool"
        }

        return "unknown"
    }

    /**
     * 设置指定id的trace信息
     */
    private fun traceSession(hash: Int, sessionType: Int) {
        // This reads the constructor flag; the local trace declared below shadows it for the rest
        // of the method.
        if (!trace) {
            return
        }

        val currentTime = System.nanoTime()
        var name = ""
        var trace: ThreadTrace? = null
        //lock to create id
        try {
            // Finding or creating the id and its ThreadTrace happens under one lock, so two
            // sessions for the same hash share one entry; a hash never added gets a fresh id from
            // the current stack.
            idLock.lock()
            name = if (nameMap.containsKey(hash.toString())) {
                nameMap[hash.toString()] ?: "unknown"
            } else {
                createTraceId(hash)
            }
            trace = if (threadPoolTrace.threadsTrace.containsKey(name)) {
                threadPoolTrace.threadsTrace[name]!!
            } else {
                val newTrace = ThreadTrace()
                threadPoolTrace.threadsTrace[name] = newTrace
                newTrace
            }
        } catch (e: Exception) {
            trace = null
            LogUtil.e("lock to create id err: ${e.message}")
        } finally {
            idLock.unlock()
        }

        when (sessionType) {
            //add
            1 -> {
                threadPoolTrace.addTask(pool.queue.size)

                nameMap.put(hash.toString(), name)
                trace?.addTime = currentTime
                trace?.traceId = name

            }
            //startRun
            2 -> {
                trace?.startTime = currentTime
            }
            //endRun
            3 -> {
                trace?.endTime = currentTime

                // At end, the pool type comes from the running thread's name, not from the submit
                // stack.
                trace?.runningPoolType = getPoolType(Thread.currentThread().name)
            }
            else -> {
                LogUtil.e("traceSession: sessionType error. $sessionType")
            }
        }
    }

    fun traceOut() = threadPoolTrace

    fun traceRunnableAdd(command: Runnable?) {

        if (!trace) {
            return
        }

        if (command == null) {
            LogUtil.e("traceAdd runnable can not be null.")
            return
        } else if (command is FutureTask<*>) {
            return
        }

        traceSession(command.hashCode(), 1)
    }


    fun <T : Any?> traceCallableAdd(command: Callable<T>?) {

        if (!trace) {
            return
        }

        if (command == null) {
            LogUtil.e("traceAdd callable can not be null.")
            return
        }

        traceSession(command.hashCode(), 1)
    }

    fun traceStart(command: Runnable?) {
        if (!trace) {
            return
        }

        if (command == null) {
            LogUtil.e("traceStart runnable can not be null.")
            return
        }

        // The callable field holds the submitted Callable; when that object has a task field, as
        // the adapter around a submitted Runnable does, the task's hash is used instead, so it
        // matches the hash recorded at add.
        if (command is FutureTask<*>) {
            //存储Runnable的hash-执行体Runnable/Callable的hash
            val result = command.getFieldSafe("callable", true)
            if (result != null) {
                val hash = result.getFieldSafe("task", true)
                if (hash == null) {
                    traceSession(result.hashCode(), 2)
                    innerTaskHashes[command.hashCode().toString()] = result.hashCode()
                } else {
                    innerTaskHashes[command.hashCode().toString()] = hash.hashCode()
                    traceSession(hash.hashCode(), 2)
                }
            } else {
                LogUtil.e("traceStart:  get FutureTask's callable error.")
            }
        } else {
            traceSession(command.hashCode(), 2)
        }
    }

    fun traceEnd(command: Runnable?) {

        if (!trace) {
            return
        }

        if (command == null) {
            LogUtil.e("traceEnd runnable can not be null.")
            return
        }

        if (command is FutureTask<*>) {
            //取出FutureTask对应执行体的hash
            val hash = innerTaskHashes[command.hashCode().toString()]
            if (hash != null) {
                traceSession(hash, 3)
            } else {
                LogUtil.e("traceEnd: hash is null")
            }
        } else {
            traceSession(command.hashCode(), 3)
        }
    }
}
