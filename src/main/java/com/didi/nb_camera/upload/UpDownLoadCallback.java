/*
 * Per-URL outcome of an upload or download; downloads report progress as a whole-number percent.
 */
package com.didi.nb_camera.upload;

/**
 * 上传、下载结果的回调
 */
public interface UpDownLoadCallback {

    /**
     * 上传或下载成功
     */
    void onSuccess(String url, String saveAbsolutePaths);

    void onProgress(String url, String saveAbsolutePaths, int progress);

    void onFailure(String url, String saveAbsolutePaths, UploadType uploadErrorType);

}
