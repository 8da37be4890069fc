/*
 * Reads string parameters from Apollo experiments and falls back to the given default when the
 * experiment is null, a() returns false, or any call throws. hitTrackBlackList checks a string
 * against one such parameter.
 */
@file:JvmName("OmgUtlKt")

package com.didiglobal.lolly.utils

import com.didichuxing.apollo.sdk.Apollo

fun getExperimentValue(
    experimentName: String,
    ruleName: String?,
    defaultValue: String
): String {
    try {
        val experiment = Apollo.n(experimentName)
        return if (experiment != null && experiment.a()) {
            experiment.c().getParam(ruleName, defaultValue)
        } else {
            defaultValue
        }
    } catch (e: Throwable) {
    }
    return defaultValue
}

fun String.hitTrackBlackList(): Boolean{
    try {
        // The receiver is tested as a substring of the whole parameter string, not against a split
        // list.
        if (getExperimentValue("oknetwork_drop_event", "blacklist_android", "").contains(this)) {
            Logger.logDebug("hitTrackBlackList",this + " hitTrackBlackList")
            return true
        }
    } catch (e : Exception) {
        Logger.logErrorWithThrowable("CarrotApolloUtil","getExperimentIntValue error", e)
    }
    return false
}
