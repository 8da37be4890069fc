package com.sylatix.gateway.android.sdk

/**
 * A request or response body of the gateway. A dotted key ("session.id") names a value in nested
 * maps ({"session": {"id": ...}}).
 */
class GatewayMap() : LinkedHashMap<String, Any?>() {

    constructor(map: Map<String, Any?>) : this() {
        map.forEach { (key, value) -> set(key, value) }
    }

    operator fun set(path: String, value: Any?) {
        val dot = path.indexOf('.')
        if (dot < 0) {
            put(path, if (value is Map<*, *> && value !is GatewayMap) GatewayMap(value.mapKeys { it.key.toString() }) else value)
            return
        }
        val head = path.substring(0, dot)
        val child = get(head) as? GatewayMap ?: GatewayMap().also { put(head, it) }
        child[path.substring(dot + 1)] = value
    }

    /** The value at a dotted path, or null. */
    fun getPath(path: String): Any? {
        val dot = path.indexOf('.')
        if (dot < 0) {
            return get(path)
        }
        return (get(path.substring(0, dot)) as? GatewayMap)?.getPath(path.substring(dot + 1))
    }
}
