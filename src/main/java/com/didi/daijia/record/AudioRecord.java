/*
 * Wraps the shared AudioRecordManager so callers can drive recording and uploads through
 * IAudioRecord. initRecord fetches the manager and registers three internal listeners. Each
 * listener logs the event and forwards it to the matching caller listener if one is set; start,
 * stop and error also record a numeric status through notifyStatus. Every control method does
 * nothing until initRecord has run. resetRecord drops the manager, so the next initRecord fetches
 * it and registers the listeners again.
 */
package com.didi.daijia.record;

import com.didi.ph.foundation.log.PLog;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.model.RecordResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecord implements IAudioRecord {
    private static final String TAG = "AudioRecord";
    /**
     * Null until initRecord runs and again after resetRecord; every method below checks it, so
     * calls in that window do nothing and isRecording reports false.
     */
    private AudioRecordManager recordManager;
    /**
     * Status callback shared by both setter overloads, so whichever of
     * setRecordListener(OnRecordListener) or setStatusChangeListener runs last replaces the other.
     */
    private OnRecordListener listener;
    private AudioRecorder.RecordListener recordListener;
    private AudioUploader.UploadListener uploadListener;
    private AudioRecorder.OnErrorListener recordErrorListener;
    /**
     * Last value passed to notifyStatus: 2 after a start, 1 after a stop, 5 after an error, and
     * the int default 0 before any of these.
     */
    private int mStatus;
    private static final String ORDER_ID_KEY = "orderId";

    /**
     * Registered with the manager in initRecord; logs each upload result and hands it unchanged to
     * the caller's uploadListener.
     */
    private AudioUploader.UploadListener mUploadListener = new AudioUploader.UploadListener() {
        @Override
        public void onSuccess(RecordResult info) {
            PLog.info(TAG, "[upload success], info: " + formatResult(info));
            if (uploadListener != null) uploadListener.onSuccess(info);
        }

        @Override
        public void onFail(RecordResult info, int errorNo, Throwable throwable) {
            PLog.errorWithThrowable(TAG, "[upload fail]," + "code :" + errorNo + " info: " + formatResult(info), throwable);
            if (uploadListener != null) uploadListener.onFail(info, errorNo, throwable);
        }

        // Builds a one-line log summary such as
        // orderId:<ids>;url:<url>;fileSize:<bytes>;startTime:<t>;endTime:<t>;voiceLenInSeconds:<n>,
        // with both times passed through RecordFormatUtils; a null result gives an empty string.
        private String formatResult(RecordResult info) {
            if (info == null) {
                return "";
            }
            StringBuilder ret = new StringBuilder();
            ret.append("orderId:").append(info.getOrderIds())
                    .append(";url:").append(info.getUploadUrl())
                    .append(";fileSize:").append(info.getFileSizeInBytes())
                    .append(";startTime:").append(RecordFormatUtils.formatTime(info.getStartRecordTime()))
                    .append(";endTime:").append(RecordFormatUtils.formatTime(info.getFinishRecordTime()))
                    .append(";voiceLenInSeconds:").append(info.getVoiceLenInSeconds());

            return ret.toString();
        }
    };

    private AudioRecorder.OnErrorListener errorListener = new AudioRecorder.OnErrorListener() {
        @Override
        public void onError(int errorNo) {
            PLog.error(TAG, "[record error]," + "code :" + errorNo);
            if (recordErrorListener != null) recordErrorListener.onError(errorNo);
            // The caller's error listener runs before the status changes to 5, so it still sees
            // the previous status through getStatus.
            notifyStatus(5);
        }
    };

    private AudioRecorder.RecordListener mRecordListener = new AudioRecorder.RecordListener() {
        @Override
        public void onStart() {
            PLog.info(TAG, "[record start]");
            if (recordListener != null) recordListener.onStart();
            notifyStatus(2);
        }

        // Pause and resume only log and forward; they leave mStatus unchanged, so a paused
        // recording still reports the status set on start.
        @Override
        public void onResume() {
            PLog.debug(TAG, "[record resume]");
            if (recordListener != null) recordListener.onResume();
        }

        @Override
        public void onPause() {
            PLog.debug(TAG, "[record pause]");
            if (recordListener != null) recordListener.onPause();
        }

        @Override
        public void onStop() {
            PLog.info(TAG, "[record stop]");
            if (recordListener != null) recordListener.onStop();
            notifyStatus(1);
        }
    };

    public void initRecord() {
        PLog.info(TAG, "initRecord");

        // Only the first call while no manager is held configures it, so repeated calls do not
        // register the listeners a second time.
        if (recordManager == null) {
            recordManager = AudioRecordManager.get();
            recordManager.setBusinessAlias(RecordConfig.getBusinessAlias());
            recordManager.setRecordListener(mRecordListener);
            recordManager.setOnErrorListener(errorListener);
            recordManager.setUploadListener(mUploadListener);
        }
    }

    @Override
    public void startRecord() {
        if (recordManager != null) {
            PLog.info(TAG, "startRecord");
            recordManager.startRecord();
        }
    }

    @Override
    public void pauseRecord() {
        if (recordManager != null) {
            PLog.info(TAG, "pauseRecord");
            recordManager.pauseRecord();
        }
    }

    @Override
    public void resumeRecord() {
        if (recordManager != null) {
            PLog.info(TAG, "resumeRecord");
            recordManager.resumeRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (recordManager != null) {
            PLog.info(TAG, "stopRecord");
            recordManager.stopRecord();
        }
    }

    @Override
    public void updateSpeechDetectParams(long oid) {
        try {
            PLog.info(TAG, "updateSpeechDetectParams oid = " + oid);
            // The payload is built even without a manager, for example an object whose orderId is
            // 42 for oid 42; a JSONException is logged at info level and the call returns quietly.
            JSONObject extra = new JSONObject();
            extra.put(ORDER_ID_KEY, oid);
            if (recordManager != null) {
                recordManager.updateSpeechDetectParams(extra);
            }
        } catch (JSONException e) {
            PLog.info(TAG, "updateSpeechDetectParams fail");
        }
    }

    @Override
    public void sliceAudioFile() {
        if (recordManager != null) {
            PLog.info(TAG, "sliceAudioFile");
            recordManager.sliceAudioFile();
        }
    }

    @Override
    public void resumeUploadTasks() {
        if (recordManager != null) {
            PLog.info(TAG, "resumeUploadTasks");
            recordManager.resumeUploadTasks();
        }
    }

    @Override
    public boolean isRecording() {
        if (recordManager != null) {
            return recordManager.isRecording();
        }
        return false;
    }

    @Override
    public void resetRecord() {
        PLog.info(TAG, "resetRecord");
        // Stop is requested before the field is cleared, because stopRecord does nothing once
        // recordManager is null.
        stopRecord();
        recordManager = null;
    }

    public void notifyStatus(int status) {
        mStatus = status;
        if (listener != null) {
            listener.onStatusChanged(mStatus);
        }
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    public void setRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void setStatusChangeListener(OnRecordStatusChangeListener listener) {
        // Adapts the status listener to OnRecordListener with a method reference; the null check
        // is needed because evaluating listener::onStatusChanged on a null reference throws
        // NullPointerException.
        this.listener = listener == null ? null : listener::onStatusChanged;
    }

    @Override
    public void setRecordListener(AudioRecorder.RecordListener listener) {
        recordListener = listener;
    }

    @Override
    public void setUploadListener(AudioUploader.UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public void setRecordErrorListener(AudioRecorder.OnErrorListener listener) {
        recordErrorListener = listener;
    }
}
