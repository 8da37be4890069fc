@file:JvmName("ContainerRegistry")

package com.didi.drn.util

import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Which container shows the surface of each root tag, per React context: containers attach
 * themselves when their surface starts, and JS calls that carry a root tag find their container
 * here. Containers are held weakly.
 */
private val containers = WeakHashMap<ReactApplicationContext, MutableMap<Int, WeakReference<Any>>>()

fun ReactApplicationContext.attachContainer(surfaceId: Int, container: Any?) {
    synchronized(containers) {
        val byTag = containers.getOrPut(this) { HashMap() }
        if (container == null) {
            byTag.remove(surfaceId)
        } else {
            byTag[surfaceId] = WeakReference(container)
        }
    }
}

fun ReactApplicationContext.resolveContainer(surfaceId: Int): Any? {
    synchronized(containers) {
        return containers[this]?.get(surfaceId)?.get()
    }
}
