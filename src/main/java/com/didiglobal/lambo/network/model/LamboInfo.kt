/*
 * Trace name and span id pair that Gson serializes under the trace_name and span_id keys.
 */
package com.didiglobal.lambo.network.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LamboInfo(
    @SerializedName("trace_name")
    var traceName: String?,
    @SerializedName("span_id")
    var spanId: String?
) : Serializable {
    /**
     * Returns an empty JSON object if serialization throws.
     */
    fun toJson(): String {
        return try{
            Gson().toJson(this)
        }catch (e:Exception){
            "{}"
        }
    }
}
