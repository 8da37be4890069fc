package com.didichuxing.sdk.alphaface.video_capture;

/**
 * Told of a recording failure, with its message.
 */
public interface IErrorListener {

    void onError(String msg);
}
