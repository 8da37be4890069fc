/*
 * Keeps a process-wide foreground flag and passes app and container lifecycle events to registered
 * listeners. App listeners are registered, removed and cleared under a lock, and each dispatch
 * loops over a copy taken under that lock. Container listeners are added and looped over without
 * the lock.
 */
package com.didi.drn.lifecycle

object DRNState {

    /**
     * app 生命周期分发
     */
    private val appStateListeners = ArrayList<DRNAppStateListener>()

    /**
     * 容器生命周期分发
     */
    private val containerStateListeners = ArrayList<DRNContainerStateListener>()

    /**
     * app 监听的注册、反注册、清空时加锁
     */
    private val lock = Any()

    /**
     * app 是否在前台
     */
    @Volatile
    private var foreground = true

    /**
     * Reads true until the first background dispatch; the volatile field lets other threads see
     * the latest dispatch.
     */
    val isForeground: Boolean
        get() = foreground

    fun addAppStateListener(listener: DRNAppStateListener) {
        synchronized(lock) {
            appStateListeners.add(listener)
        }
    }

    fun addContainerStateListener(listener: DRNContainerStateListener) {
        containerStateListeners.add(listener)
    }

    fun clearAppStateListeners() {
        synchronized(lock) {
            appStateListeners.clear()
        }
    }

    fun dispatchAppForeground() {
        // The flag is set before any callback runs, so a listener that reads isForeground already
        // sees true.
        foreground = true
        try {
            // Iterating a copy lets a listener remove itself during its callback without changing
            // this loop.
            for (listener in synchronized(lock) { ArrayList(appStateListeners) }) {
                listener.onForeground()
            }
        } catch (e: Exception) {
            // An exception ends the whole loop, so later listeners miss this event.
            e.printStackTrace()
        }
    }

    fun dispatchContainerForeground() {
        try {
            for (listener in containerStateListeners) {
                listener.onContainerForeground()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dispatchAppBackground() {
        foreground = false
        try {
            for (listener in synchronized(lock) { ArrayList(appStateListeners) }) {
                listener.onBackground()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dispatchContainerBackground() {
        try {
            for (listener in containerStateListeners) {
                listener.onContainerBackground()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * add does not check for duplicates, and remove drops only one equal entry.
     */
    fun removeAppStateListener(listener: DRNAppStateListener) {
        synchronized(lock) {
            appStateListeners.remove(listener)
        }
    }

    /**
     * DRN 容器生命周期状态监听
     */
    interface DRNContainerStateListener {
        fun onContainerForeground()
        fun onContainerBackground()
    }

    /**
     * DRN 应用生命周期状态监听
     */
    interface DRNAppStateListener {
        fun onForeground()
        fun onBackground()
    }
}
