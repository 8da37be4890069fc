/*
 * Builds JSON payloads of a fatal flag plus a cause: offerExtra stores the cause as text prefixed
 * "function :", offerExtraJson nests the given object.
 */
package com.didi.drn.exception

import org.json.JSONObject

object DRNExceptionUtils {

    fun offerExtra(isFatal: Boolean, cause: String): JSONObject {
        val extra = JSONObject()
        extra.put("isFatal", isFatal)
        extra.put("cause", "function :$cause")
        return extra
    }

    fun offerExtraJson(isFatal: Boolean, cause: JSONObject): JSONObject {
        val extra = JSONObject()
        extra.put("isFatal", isFatal)
        extra.put("cause", cause)
        return extra
    }
}
