/*
 * Holds the tracking event name used to report speech resource download status.
 */
package com.didi.speech.res.track;

import org.jetbrains.annotations.NotNull;

public final class SpeechTrackEvents {
    public static final SpeechTrackEvents INSTANCE = new SpeechTrackEvents();

    @NotNull
    public static final String TECH_SPEECH_RES_DOWNLOAD_STATUS = "tech_speech_res_download_status";
}
