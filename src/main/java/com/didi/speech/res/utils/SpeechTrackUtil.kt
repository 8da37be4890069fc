/*
 * Passes an event name and its field map to Omega.trackEvent unchanged.
 */
package com.didi.speech.res.utils

import com.didichuxing.omega.sdk.Omega

object SpeechTrackUtil {
    fun trackEvent(eventName: String?, mapTracks: Map<String, Any>) {
        Omega.trackEvent(eventName, mapTracks)
    }
}
