/*
 * Fans out two Apollo events, cache loaded and toggle state changed, to registered Runnables. The
 * Apollo listeners are registered once, when the object is first accessed. Each event launches an
 * IO coroutine that runs every Runnable in its list, in insertion order, while holding that list's
 * lock. Adding and removing take the same lock, so they wait until a notification pass finishes.
 */
package com.didiglobal.carrot.util

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CarrotApolloUtil {

    private class CacheLoadedListener : OnCacheLoadedListener {
        override fun onCacheAlreadyLoaded() = notifyCacheLoaded()
    }

    private class ToggleStateListener : OnToggleStateChangeListener {
        override fun onStateChanged() = notifyToggleStateChange()
    }

    private val cacheLoadedRunnables = arrayListOf<Runnable>()
    private val toggleStateRunnables = arrayListOf<Runnable>()

    /**
     * This runs on first access to the object, so Apollo events that happen before any member here
     * is touched are never observed.
     */
    init {
        Apollo.addCacheLoadedListener(CacheLoadedListener());
        Apollo.addToggleStateChangeListener(ToggleStateListener());
    }

    fun addCacheLoadedRunnable(run: Runnable) {
        synchronized(cacheLoadedRunnables) {
            cacheLoadedRunnables.add(run)
        }
    }

    fun addToggleStateRunnable(run: Runnable) {
        synchronized(toggleStateRunnables) {
            toggleStateRunnables.add(run)
        }
    }

    fun notifyCacheLoaded() {
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(cacheLoadedRunnables) {
                // Runnables run on an IO thread with the lock held. A slow Runnable therefore
                // blocks adds, removes and later passes on this list.
                cacheLoadedRunnables.forEach { it.run() }
            }
        }
    }

    fun notifyToggleStateChange() {
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(toggleStateRunnables) {
                toggleStateRunnables.forEach { it.run() }
            }
        }
    }

    fun removeCacheLoadedRunnable(run: Runnable) {
        synchronized(cacheLoadedRunnables) {
            // ArrayList.remove drops only the first equal entry, so a Runnable added twice needs
            // two removals.
            cacheLoadedRunnables.remove(run)
        }
    }

    fun removeToggleStateRunnable(run: Runnable) {
        synchronized(toggleStateRunnables) {
            toggleStateRunnables.remove(run)
        }
    }
}
