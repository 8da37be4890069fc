/*
 * Describes one tracking event for bundle download work and flattens it into an ordered map for
 * reporting. Most fields default to empty, zero or null, and parseMap treats those values as
 * absent and leaves their keys out.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep
import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.utils.DRNBundleType
import com.didi.drn.download.pkg.utils.LogUtils
import com.google.gson.Gson

/**
 * The drn_version default calls BundleDownloadManager.drnVersion each time an item is built
 * without it.
 */
@Keep
data class BMTrackItem(
    val drn_type: String = "engine",
    var drn_version: String = BundleDownloadManager.drnVersion,
    var drn_event: String = "",
    var drn_bundle_name: String = "",
    var drn_bundle_version: String = "",
    var drn_build_version: Long = 0,
    var drn_bundle_type: Int = DRNBundleType.UNKNOWN.type,
    var drn_result: Boolean? = null,
    var drn_duration: Long = 0,
    var drn_total_duration: Long = 0,
    var drn_subpackage_name: String = "",
    var drn_err_msg: String = "",
    var drn_extra: Map<String, Any>? = null
) {
    fun parseMap(): Map<String, Any> {
        // LinkedHashMap keeps insertion order, so output always starts with drn_type, drn_version,
        // drn_event and drn_bundle_name.
        val map = LinkedHashMap<String, Any>()
        map["drn_type"] = drn_type
        map["drn_version"] = drn_version
        map["drn_event"] = drn_event
        map["drn_bundle_name"] = drn_bundle_name
        if (drn_bundle_version.isNotEmpty()) {
            map["drn_bundle_version"] = drn_bundle_version
        }
        if (drn_build_version != 0L) {
            map["drn_build_version"] = drn_build_version
        }
        drn_result?.let {
            // A null result omits the key; true becomes "success" and false "fail", so reports
            // carry strings, not booleans.
            map["drn_result"] = if (it) "success" else "fail"
        }
        if (drn_duration != 0L) {
            map["drn_duration"] = drn_duration
        }
        if (drn_total_duration != 0L) {
            map["drn_total_duration"] = drn_total_duration
        }
        map["drn_bundle_type"] = drn_bundle_type
        // The subpackage name is written only for SUBPAGE items, even when empty.
        if (drn_bundle_type == DRNBundleType.SUBPAGE.type) {
            map["drn_subpackage_name"] = drn_subpackage_name
        }
        if (drn_err_msg.isNotEmpty()) {
            map["drn_err_msg"] = drn_err_msg
        }
        // Extra data becomes one Gson JSON string; if serialising throws, the error is logged and
        // an empty string is stored, so the key still appears.
        if (drn_extra != null) {
            var extraStr = ""
            try {
                extraStr = Gson().toJson(drn_extra)
            } catch (e: Exception) {
                LogUtils.logError("mas埋点drn_extra解析异常, ${e.message}")
            }
            map["drn_extra"] = extraStr
        }
        return map
    }
}
