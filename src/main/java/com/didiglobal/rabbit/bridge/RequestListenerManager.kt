/*
 * Keeps the shared set of request listeners. The copy-on-write set lets RequestResponseNotify
 * iterate on a background thread while listeners are added or removed.
 */
package com.didiglobal.rabbit.bridge

import java.util.concurrent.CopyOnWriteArraySet

object RequestListenerManager {

    const val tag: String = "RequestListenerManager"

    val listeners = CopyOnWriteArraySet<RequestListener>()

    fun addListener(listener: RequestListener) {
        listeners.add(listener)
    }

    fun hasListeners(): Boolean {
        return listeners.size != 0
    }

    fun removeListener(listener: RequestListener) {
        listeners.remove(listener)
    }
}
