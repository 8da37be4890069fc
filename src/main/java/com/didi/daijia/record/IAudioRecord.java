/*
 * Lists the recorder operations and listener setters that RecordManager implements on top of the
 * audio recorder SDK: start, pause, resume, stop, slice and reset recording, push an order id for
 * speech detection, resume uploads, and query status.
 */
package com.didi.daijia.record;

import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;

/**
 * In RecordManager, getStatus returns the value last passed to updateStatus, and IDLE (0) before
 * any call.
 */
public interface IAudioRecord {

    /**
     * 开始录音
     */
    void startRecord();

    /**
     * 恢复上传任务
     */
    void resumeUploadTasks();

    /**
     * 暂停录音
     */
    void pauseRecord();

    /**
     * 恢复录音
     */
    void resumeRecord();

    /**
     * 停止录音
     */
    void stopRecord();

    /**
     * 更新订单信息
     */
    void updateSpeechDetectParams(long orderId);

    /**
     * 切割录音
     */
    void sliceAudioFile();

    /**
     * 重置录音
     */
    void resetRecord();

    /**
     * 获取录音状态
     */
    int getStatus();

    /**
     * 状态变化回调
     */
    void setStatusChangeListener(OnRecordStatusChangeListener listener);

    /**
     * 录音回调
     */
    void setRecordListener(AudioRecorder.RecordListener listener);

    /**
     * 上传回调
     */
    void setUploadListener(AudioUploader.UploadListener listener);

    /**
     * 错误回调
     */
    void setRecordErrorListener(AudioRecorder.OnErrorListener listener);

    /**
     * 是否正在采集录音
     */
    boolean isRecording();
}
