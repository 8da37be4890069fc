package com.weltetor.speechdetect.dnn;

import com.weltetor.speechdetect.vad.VadInputStream;

/**
 * Declares the two callbacks DetectVadImpl drives: one receives each output block with its speech
 * status, the other receives numeric error codes with a short text.
 */
public interface DetectVadIn {

    /**
     * vad 检测 信息回调处理接口
     */
    public interface VADConsumer {

        public void onAudioData(byte[] data, int size, VadInputStream.SpeechStatus status);
    }

    /**
     * vad 过程中 异常情况处理回调接口
     */
    public interface OnErrorListener {

        public void onError(int errorCode, String error);
    }
}
