/*
 * Holds a process-wide foreground flag and a list of lifecycle observers; dispatchForeground and
 * dispatchBackground set the flag first, then notify every registered observer in the order they
 * were added.
 */
package com.didi.drn.download.pkg.download.trigger

import java.util.concurrent.CopyOnWriteArrayList

// 应用级别的状态，用于判断下载时机
object AppState {

    private val observers = CopyOnWriteArrayList<AppLifecycleObserver>()

    private var foreground = false

    fun isForeground(): Boolean = foreground

    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }

    fun dispatchForeground() {
        foreground = true
        observers.forEach {
            it.onForeground()
        }
    }

    fun dispatchBackground() {
        foreground = false
        observers.forEach {
            it.onBackground()
        }
    }

    /**
     * When dispatchNow is true and the app is already in the foreground, the new observer gets
     * onForeground at once; otherwise it waits for the next dispatch.
     */
    fun addObserver(observer: AppLifecycleObserver, dispatchNow: Boolean = false) {
        observers.add(observer)
        if (foreground && dispatchNow) {
            observer.onForeground()
        }
    }

    fun removeObserver(observer: AppLifecycleObserver) {
        observers.remove(observer)
    }

    fun clearObservers() {
        observers.clear()
    }

    interface AppLifecycleObserver {

        fun onForeground()

        fun onBackground()

    }
}
