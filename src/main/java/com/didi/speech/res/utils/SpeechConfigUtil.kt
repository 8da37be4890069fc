/*
 * Reads switches, typed values and a params object from Apollo by key, and falls back to a default
 * when c() on the result of Apollo.n yields null.
 */
package com.didi.speech.res.utils

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.jsbridge.IJson
import org.json.JSONObject

object SpeechConfigUtil {
    fun isSwitchOn(switchKey: String): Boolean = Apollo.n(switchKey).a()

    fun <T : Any> getConfigValue(switchKey: String, key: String, defaultValue: T): T {
        val toggle = Apollo.n(switchKey)
        val experiment = toggle.c()
        return if (experiment != null) experiment.b(key, defaultValue) else defaultValue
    }

    fun getParams(apolloKey: String?): JSONObject? {
        val toggle = Apollo.n(apolloKey)
        val json: IJson? = toggle.c()
        // A null from c() gives an empty JSONObject, but a present result without a "params"
        // object gives null, so callers must handle both outcomes.
        return if (json == null) JSONObject() else json.toJsonObject().optJSONObject("params")
    }
}
