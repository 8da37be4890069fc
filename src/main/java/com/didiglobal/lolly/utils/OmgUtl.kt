/*
 * Sends an event to Omega with probability sampleTime, so 0.1 sends about one call in ten; any
 * error is swallowed.
 */
package com.didiglobal.lolly.utils

import com.didichuxing.omega.sdk.Omega

class OmgUtl {

    fun trackEvent(sampleTime:Double, eventId: String, attrs: Map<String, Any?>) {
        try {
            if (Math.random() >= sampleTime) {
                return
            }
            Omega.trackEvent(eventId, attrs)
        } catch (ignore: Throwable) {
        }
    }
}
