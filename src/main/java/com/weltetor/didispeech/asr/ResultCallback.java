package com.weltetor.didispeech.asr;

/**
 * vad asr result callback.
 * to handle asr onresult business.
 *
 */
public interface ResultCallback {
    /**
     * EventAsrVad posts this as newasr.finish with asr_result and is_final in params.
     */
    void onResult(String asrResult, boolean isFinal);

    void onLeaseRequested();

    void onAsrError(int errorCode, String errorMessage);

    void onSilenceTimeout();
}
