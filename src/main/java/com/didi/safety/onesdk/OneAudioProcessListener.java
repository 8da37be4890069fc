package com.didi.safety.onesdk;

/**
 * Told when the audio capture of a flow has ended (OneSdkManager clears the list afterwards).
 */
public interface OneAudioProcessListener {
    void onProcessEnd();
}
