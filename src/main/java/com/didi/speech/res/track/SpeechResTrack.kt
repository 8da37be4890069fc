/*
 * Sends one tracking event for each download-status report of a speech resource, unless resource
 * tracking is switched off in config.
 */
package com.didi.speech.res.track

import com.didi.speech.res.config.SpeechResConfig
import com.didi.speech.res.utils.SpeechTrackUtil

object SpeechResTrack {
    fun trackDownloadStatus(resType: String, resVersion: Int, downloadStatus: Int) {
        if (!SpeechResConfig.isResTrackEnabled()) return
        // Event parameters; version and status are kept as Ints, not converted to strings.
        val map = HashMap<String, Any>()
        map["res_type"] = resType
        map["res_version"] = resVersion
        map["download_status"] = downloadStatus
        SpeechTrackUtil.trackEvent(SpeechTrackEvents.TECH_SPEECH_RES_DOWNLOAD_STATUS, map)
    }
}
