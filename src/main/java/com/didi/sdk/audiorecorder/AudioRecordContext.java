package com.didi.sdk.audiorecorder;

import android.content.Context;

import com.didi.sdk.audiorecorder.net.UploadService;

/**
 * What a host business tells the recorder: where to keep and send the audio, who records it, for
 * which orders, and for how long. Hosts register an implementation under their alias
 * (@ServiceProvider), and AudioRecordManager.setBusinessAlias picks it.
 */
public interface AudioRecordContext {

    Context getAppContext();

    boolean debugable();

    /**
     * Milliseconds after which an audio file that could not be sent is dropped.
     */
    long getAudioExpiredDuration();

    /**
     * Milliseconds of audio per file.
     */
    int getAudioSegmentDuration();

    String getAudioCacheDir();

    String getBusinessId();

    String getCaller();

    Logger getLogger();

    /**
     * Comma-separated ids of the orders the audio belongs to.
     */
    String getOrderIds();

    String getSensitiveWordsUploadUrl();

    String getUploadUrl();

    /**
     * A host's own upload, or null to let the recorder post the files to getUploadUrl.
     */
    UploadService getUploadService();

    String getUserId();

    String getUserPhone();

    String getUserToken();

    String getLanguage();

    int getClientType();

    int getMaxUploadRetryCount();

    int getUtcOffsetInMinutes();

    String getExtraJson();

    boolean speechDetectEnable();

    boolean isBluetoothRecordEnable();

    interface Logger {
        void log(String message);

        void log(String message, Throwable throwable);
    }
}
