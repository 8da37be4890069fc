/*
 * Wraps an audio recording library behind IAudioRecord as a lazily created singleton. The static
 * init must run first, because it stores the context and business alias in RecordConfig, and those
 * are read on first use. Library callbacks go through internal listener objects. Each one forwards
 * to the listener the caller set, logs, and, for start, stop and error, updates the stored status
 * and passes it to the status listener. Delayed start, stop and upload are posted as messages to a
 * main-looper Handler. resetRecord drops the library reference and clears pending messages, so the
 * next start wires the library up again.
 */
package com.didi.daijia.record;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.ph.foundation.log.PLog;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.model.RecordResult;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 录音管理器
 */
public class RecordManager implements IAudioRecord {
    private static final String TAG = "RecordManager";

    /**
     * Message codes for mHandler; each of the three delayed methods posts one of these.
     */
    private static final int MSG_START_RECORD = 1000;
    private static final int MSG_STOP_RECORD = 1001;
    private static final int MSG_UPLOAD_RECORD = 1003;

    private static RecordManager instance;
    /**
     * Delay in milliseconds that replaces a negative delay argument, and the wait before
     * startRecord retries after stopping an active recording.
     */
    private static final int MIN_DELAY = 1000;
    private static final String ORDER_ID_KEY = "orderId";

    private AudioRecordManager audioRecordManager;
    private OnRecordStatusChangeListener statusListener;
    private AudioRecorder.RecordListener recordListener;
    private AudioUploader.UploadListener uploadListener;
    private AudioRecorder.OnErrorListener errorListener;


    /**
     * Last status passed to updateStatus; it stays 0 until a callback or the permission check sets
     * it.
     */
    private int mStatus;

    /**
     * Bound to the main looper, so delayed actions run on the main thread whatever thread posted
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    // Clearing other queued starts collapses repeated requests: after
                    // startRecordDelay(500) and startRecordDelay(800), the first fires at 500 ms
                    // and removes the second.
                    mHandler.removeMessages(MSG_START_RECORD);
                    startRecord();
                    break;
                case MSG_STOP_RECORD:
                    mHandler.removeMessages(MSG_STOP_RECORD);
                    stopRecord();
                    break;
                case MSG_UPLOAD_RECORD:
                    mHandler.removeMessages(MSG_UPLOAD_RECORD);
                    uploadRecord();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards each upload result to the caller's listener first, then logs the result's details.
     */
    private AudioUploader.UploadListener mUploadListener = new AudioUploader.UploadListener() {
        @Override
        public void onSuccess(RecordResult recordResult) {
            uploadListener.onSuccess(recordResult);
            PLog.info(TAG, "[upload success], info: " + formatRecordResult(recordResult));
        }

        @Override
        public void onFail(RecordResult recordResult, int code, Throwable cause) {
            uploadListener.onFail(recordResult,code,cause);
            PLog.errorWithThrowable(TAG, "[upload fail],code :" + code + " info: " + formatRecordResult(recordResult), cause);
        }

        private String formatRecordResult(RecordResult recordResult) {
            // A null result is logged as empty info instead of being dereferenced.
            if (null == recordResult) return "";
            return "orderId:" + recordResult.getOrderIds() + ";url:" + recordResult.getUploadUrl()
                    + ";fileSize:" + recordResult.getFileSizeInBytes() + ";startTime:"
                    + RecordFormatUtils.formatTime(recordResult.getStartRecordTime()) + ";endTime:"
                    + RecordFormatUtils.formatTime(recordResult.getFinishRecordTime()) + ";voiceLenInSeconds:"
                    + recordResult.getVoiceLenInSeconds();
        }
    };

    /**
     * On a library error this forwards the code, logs it, then sets the status to ERROR.
     */
    private AudioRecorder.OnErrorListener recordErrorListener = new AudioRecorder.OnErrorListener() {
        @Override
        public void onError(int errorCode) {
            errorListener.onError(errorCode);
            PLog.error(TAG, "[record error],code :" + errorCode);
            updateStatus(RecordStatus.ERROR);
        }
    };

    /**
     * Only onStart and onStop change the status; pause and resume just forward and log, so the
     * status stays START while paused.
     */
    private AudioRecorder.RecordListener mRecordListener = new AudioRecorder.RecordListener() {
        @Override
        public void onStart() {
            recordListener.onStart();
            PLog.info(TAG, "[record start]");
            updateStatus(RecordStatus.START);
        }

        @Override
        public void onResume() {
            recordListener.onResume();
            PLog.debug(TAG, "[record resume]");
        }

        @Override
        public void onPause() {
            recordListener.onPause();
            PLog.debug(TAG, "[record pause]");
        }

        @Override
        public void onStop() {
            recordListener.onStop();
            PLog.info(TAG, "[record stop]");
            updateStatus(RecordStatus.STOP);
        }
    };

    private RecordManager() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * 必要的初始化，传递context和BA
     */
    public static void init(final Context context, final String businessAlias) {
        PLog.info(TAG, "record init IConfig");
        // The anonymous config keeps the captured context in its own field and wraps it in a new
        // WeakReference on each getContextRef call.
        RecordConfig.setConfig(new RecordConfig.IConfig() {
            @Override
            public WeakReference<Context> getContextRef() {
                return new WeakReference<>(context);
            }

            @Override
            public String getBusinessAlias() {
                return businessAlias;
            }
        });
    }

    /**
     * 设置用户配置
     */
    public void setUserConfig(final RecordConfig.IUserConfig userConfig) {
        PLog.info(TAG, "record init IUserConfig");
        RecordConfig.setUserConfig(userConfig);
    }

    /**
     * Fetches the library manager and attaches the three internal listeners only while the field
     * is null. Later calls do nothing until resetRecord clears it. The business alias is read at
     * this point, so init must have run before.
     */
    public void ensureInitialized() {
        PLog.info(TAG, "ensureRecordManager");
        if (audioRecordManager == null) {
            PLog.info(TAG, "init RecordManager");
            audioRecordManager = AudioRecordManager.get();
            audioRecordManager.setBusinessAlias(RecordConfig.getBusinessAlias());
            audioRecordManager.setRecordListener(mRecordListener);
            audioRecordManager.setOnErrorListener(recordErrorListener);
            audioRecordManager.setUploadListener(mUploadListener);
        }
    }

    @Override
    public void startRecord() {
        // The permission check comes first; without RECORD_AUDIO the status becomes
        // PERMISSION_DENIED and nothing starts.
        if (!hasRecordPermission()) {
            PLog.error(TAG, "record permission denied");
            updateStatus(RecordStatus.PERMISSION_DENIED);
            return;
        }
        // If a recording is active, it is stopped and a start is queued after MIN_DELAY. That
        // start comes back through handleMessage into this method and repeats every check.
        if (isRecording()) {
            PLog.warn(TAG, "stop other recorders before startRecord");
            stopRecord();
            startRecordDelay(MIN_DELAY);
            return;
        }
        ensureInitialized();
        // The order id is pushed to the library before recording begins, and that step runs after
        // ensureInitialized so the manager exists.
        updateSpeechDetectParams(RecordConfig.getOrderId());
        if (audioRecordManager != null) {
            PLog.info(TAG, "startRecord");
            audioRecordManager.startRecord();
        }
    }

    public void startRecordDelay(long delayInMillis) {
        PLog.info(TAG, "startRecordDelay...");
        // A negative delay becomes MIN_DELAY but zero is kept: -5 posts at 1000 ms, 0 posts for
        // the next looper pass.
        final long delay = delayInMillis < 0 ? MIN_DELAY : delayInMillis;
        Message msg = Message.obtain();
        msg.what = MSG_START_RECORD;
        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void pauseRecord() {
        // Like resume, stop and slice, this does nothing before ensureInitialized or after
        // resetRecord.
        if (audioRecordManager != null) {
            PLog.info(TAG, "pauseRecord");
            audioRecordManager.pauseRecord();
        }
    }

    @Override
    public void resumeRecord() {
        if (audioRecordManager != null) {
            PLog.info(TAG, "resumeRecord");
            audioRecordManager.resumeRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (audioRecordManager != null) {
            PLog.info(TAG, "stopRecord");
            audioRecordManager.stopRecord();
        }
    }

    @Override
    public void updateSpeechDetectParams(long orderId) {
        try {
            PLog.info(TAG, "updateSpeechDetectParams oid = " + orderId);
            // Builds a one-key object, orderId to the id; a JSONException is only logged, and
            // nothing is sent when the manager is null.
            JSONObject json = new JSONObject();
            json.put(ORDER_ID_KEY, orderId);
            if (audioRecordManager != null) {
                audioRecordManager.updateSpeechDetectParams(json);
            }
        } catch (JSONException e) {
            PLog.info(TAG, "updateSpeechDetectParams fail");
        }
    }

    public void stopRecordDelay(long delayInMillis) {
        PLog.info(TAG, "stopRecordDelay...");
        // Same delay rule as startRecordDelay: negative values become 1000 ms.
        final long delay = delayInMillis < 0 ? MIN_DELAY : delayInMillis;
        Message msg = Message.obtain();
        msg.what = MSG_STOP_RECORD;
        mHandler.sendMessageDelayed(msg, delay);
    }

    public void uploadRecord() {
        PLog.info(TAG, "uploadRecord...");
        // Makes the same library call as resumeUploadTasks, but without the null check, so
        // ensureInitialized must have run first.
        audioRecordManager.resumeUploadTasks();
    }

    public void uploadRecordDelay(long delayInMillis) {
        PLog.info(TAG, "uploadRecordDelay...");
        // Same delay rule: negative values become MIN_DELAY, zero runs on the next looper pass.
        final long delay = delayInMillis < 0 ? MIN_DELAY : delayInMillis;
        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD_RECORD;
        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void sliceAudioFile() {
        if (audioRecordManager != null) {
            PLog.info(TAG, "sliceAudioFile");
            audioRecordManager.sliceAudioFile();
        }
    }

    @Override
    public void resumeUploadTasks() {
        if (audioRecordManager != null) {
            PLog.info(TAG, "resumeUploadTasks");
            audioRecordManager.resumeUploadTasks();
        }
    }

    @Override
    public void resetRecord() {
        PLog.info(TAG, "resetRecord...");
        // The stop is sent before the reference is dropped so the active recording still gets it.
        // Removing all handler messages cancels any pending delayed start, stop or upload.
        stopRecord();
        audioRecordManager = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stores the status and then notifies the listener if one is set; with no listener the value
     * is only stored for getStatus.
     */
    public void updateStatus(@RecordStatus int status) {
        PLog.info(TAG, "change record status: " + status);
        mStatus = status;
        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setStatusChangeListener(OnRecordStatusChangeListener listener) {
        statusListener = listener;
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
        errorListener = listener;
    }

    @Override
    public boolean isRecording() {
        // Returns false before initialization and after resetRecord, which also lets startRecord
        // skip its stop-and-retry path.
        if (audioRecordManager != null) {
            return audioRecordManager.isRecording();
        }
        return false;
    }

    private boolean hasRecordPermission() {
        try {
            // Uses the context from RecordConfig, so init must have run. Any exception from the
            // check is treated as permission denied.
            return EasyPermissions.hasPermissions(RecordConfig.getContext(), Manifest.permission.RECORD_AUDIO);
        } catch (Exception e) {
            return false;
        }
    }
}
