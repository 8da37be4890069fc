package com.weltetor.didispeech.init.voiceprint;

import android.content.Context;

/**
 * Set-up of the speaker-verification (voiceprint) engine.
 */
public interface VoiceprintInit {

    int initVoiceprint(Context context);

    boolean isInit();

    void unInit();
}
