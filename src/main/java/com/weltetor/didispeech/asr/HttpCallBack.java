package com.weltetor.didispeech.asr;

import java.util.HashMap;

/**
 * Result of one request of the cloud recognition: the reply's text, or the failure as
 * {"asr_error": "code#message"}.
 */
public interface HttpCallBack {

    void onSuccess(String string);

    void onFailure(HashMap map);
}
