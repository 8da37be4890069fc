package com.weltetor.didispeech.client;

import com.weltetor.didispeech.init.voiceprint.VoiceprintInit;
import com.weltetor.didispeech.init.voiceprint.VoiceprintInitImpl;

/**
 * The voice SDK's shared state: whether the speaker-verification engine has been set up.
 */
public class VoiceSDKClientImpl {

    private static final VoiceSDKClientImpl INSTANCE = new VoiceSDKClientImpl();

    private final VoiceprintInit voiceprintInit = new VoiceprintInitImpl();

    public static VoiceSDKClientImpl getInstance() {
        return INSTANCE;
    }

    public boolean isInitVoicePrint() {
        return voiceprintInit.isInit();
    }
}
