/*
 * Keeps the shared set of response listeners. The copy-on-write set lets RequestResponseNotify
 * iterate on a background thread while listeners are added or removed.
 */
package com.didiglobal.rabbit.bridge

import java.util.concurrent.CopyOnWriteArraySet

object ResponseListenerManager {

    const val tag: String = "ResponseListenerManager"

    val listeners = CopyOnWriteArraySet<ResponseListener>()

    fun addListener(listener: ResponseListener) {
        listeners.add(listener)
    }

    fun hasListeners(): Boolean {
        return listeners.size != 0
    }

    fun removeListener(listener: ResponseListener) {
        listeners.remove(listener)
    }
}
