/*
 * Keeps a registry of thread dispatchers keyed by name, guarded by a read-write lock, and stops
 * them all together.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import java.util.concurrent.locks.ReentrantReadWriteLock

object DLocationThreadDispatcherManager {

    @PublishedApi
    internal val lock = ReentrantReadWriteLock()

    private val dispatchers: MutableMap<String, IThreadDispatcher> = mutableMapOf()

    fun createDispatcher(name: String): IThreadDispatcher {
        lock.writeLock().lock()
        try {
            val threadDispatcher = DLocationThreadDispatcher(name)

            dispatchers[name] = threadDispatcher
            return threadDispatcher
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun getDispatcher(name: String): IThreadDispatcher? {
        lock.readLock().lock()
        try {
            return dispatchers[name]
        } finally {
            lock.readLock().unlock()
        }
    }



    /**
     * Holding the write lock makes lookup and creation one atomic step. The nested read and write
     * locks succeed because the lock is reentrant. An existing dispatcher that is not a T is
     * replaced by a new one.
     */
    inline fun <reified T : IThreadDispatcher> obtainDispatcher(name: String): T {
        lock.writeLock().lock()
        try {
            return getDispatcher(name) as? T ?: createDispatcher(name) as T
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun stopAll() {
        lock.writeLock().lock()
        try {
            dispatchers.values.forEach {
                it.stop()
            }
            // After clearing, obtainDispatcher creates new dispatchers rather than returning
            // stopped ones.
            dispatchers.clear()
        } finally {
            lock.writeLock().unlock()
        }
    }

}
