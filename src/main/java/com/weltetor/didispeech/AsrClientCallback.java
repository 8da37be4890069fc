package com.weltetor.didispeech;

/**
 * 识别结果回调接口
 */
public interface AsrClientCallback {
    // 识别结果
    void onResult(String text, boolean isFinal);
    // 用户停止说话
    void onSpeechEnd();

    // 状态回调
    void onStatus(int status);

    // 错误回调，code 表示错误码，message表示错误信息
    void onError(int code, String message);

    // 识别会话结束回调，code 表示错误码，message表示错误信息
    void onFinish(int code, String message);

    // 连接创建完成
    void onConnected();

}
