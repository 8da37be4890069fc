/*
 * Declares what an audio recorder must offer: prepare, start, pause, resume, stop, reset and
 * release. It also covers an output path, a status and recording check, and listeners for uploads,
 * errors, status changes and recording events.
 */
package com.didiglobal.express.driver.audiorecord.recordbase;

import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;

public interface IAudioRecord {
    void prepareRecord();

    void setUploadListener(AudioUploader.UploadListener uploadListener);

    void setOutputPath(String outputPath);

    void releaseRecord();

    void setErrorListener(AudioRecorder.OnErrorListener onErrorListener);

    int getStatus();

    void setStatusChangeListener(OnRecordStatusChangeListener statusChangeListener);

    void resetRecord();

    boolean isRecording();

    void pauseRecord();

    void resumeRecord();

    void setRecordListener(AudioRecorder.RecordListener recordListener);

    void startRecord();

    void stopRecord();
}
