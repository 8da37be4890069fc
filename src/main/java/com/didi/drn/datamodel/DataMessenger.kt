/*
 * Carries performance statistics as JSON, starting from an empty object by default.
 */
package com.didi.drn.datamodel

import org.json.JSONObject

data class DataMessenger(
    //性能统计数据
    val performance: JSONObject = JSONObject()
)
