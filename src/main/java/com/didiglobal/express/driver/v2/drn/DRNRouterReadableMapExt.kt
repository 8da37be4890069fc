/*
 * Null-tolerant readers for ReadableMap values, combined to read a count that is always at least 1
 * from DRNPopInfo.
 */
package com.didiglobal.express.driver.v2.drn

import com.draberio.common.router.model.DRNPopInfo
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

fun DRNPopInfo.getCount(): Int {
    // The first non-null value wins, so a count of 0 in extInfo stops the search and then becomes
    // 1. If only data.extra.count is "2", the result is 2.
    val count =
        extInfo?.getIntOrNull("count")
            ?: extInfo?.getMapOrNull("extra")?.getIntOrNull("count")
            ?: data?.getMapOrNull("extra")?.getIntOrNull("count")
            ?: 1
    return if (count > 0) {
        count
    } else {
        1
    }
}

fun ReadableMap.getIntOrNull(key: String): Int? {
    if (!this.hasKey(key) || this.isNull(key)) return null
    val type = this.getType(key)
    return when (type) {
        // Numbers arrive as doubles and toInt truncates, so 2.9 gives 2.
        ReadableType.Number -> this.getDouble(key).toInt()
        // Non-numeric text yields null.
        ReadableType.String -> this.getString(key)?.toIntOrNull()
        else -> null
    }
}

fun ReadableMap.getMapOrNull(key: String): ReadableMap? {
    if (!this.hasKey(key) || this.isNull(key)) return null
    return if (this.getType(key) == ReadableType.Map) {
        this.getMap(key)
    } else {
        null
    }
}
