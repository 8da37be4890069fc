// Stand-in for the audio-recorder SDK's record of one audio file: what was recorded, when, for
// which orders, and where it is sent.
package com.didi.sdk.audiorecorder.model;

import java.io.File;

public class RecordResult {
    private final File file;
    private final String orderIds;
    private final String uploadUrl;
    private final long startRecordTime;
    private final long finishRecordTime;
    private final int voiceLenInSeconds;

    public RecordResult(File file, String orderIds, String uploadUrl, long startRecordTime, long finishRecordTime, int voiceLenInSeconds) {
        this.file = file;
        this.orderIds = orderIds;
        this.uploadUrl = uploadUrl;
        this.startRecordTime = startRecordTime;
        this.finishRecordTime = finishRecordTime;
        this.voiceLenInSeconds = voiceLenInSeconds;
    }

    public File getFile() {
        return file;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public long getFileSizeInBytes() {
        return file == null ? 0 : file.length();
    }

    public long getStartRecordTime() {
        return startRecordTime;
    }

    public long getFinishRecordTime() {
        return finishRecordTime;
    }

    public int getVoiceLenInSeconds() {
        return voiceLenInSeconds;
    }
}
