package com.didi.aoe.biz.common.stat;

/**
 * Result of FileUploader.startUpload, on the main thread.
 */
public interface UploadCallback {
    void onSuccess(String key);

    void onFail(int code, String message);
}
