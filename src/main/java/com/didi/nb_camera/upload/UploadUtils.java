/*
 * Uploads a single photo through UpDownLoadImpl and turns the per-file callback into an
 * OnUploadListener result. Success and failure are both re-posted to ThreadUtils.mainHandler, so
 * the listener is invoked from that handler. Success passes the URL with SUCCESS; failure passes
 * an empty string with the error type.
 */
package com.didi.nb_camera.upload;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.ThreadUtils;
import com.didi.nb_camera.base.callback.OnUploadListener;
import com.didi.nb_camera.utils.TrackEvents;

import java.util.Collections;
import java.util.List;

public class UploadUtils {

    public static String TAG = "UploadUtils";

    /**
     * 上传图片到服务器获取url
     * @param photoPath 图片本地路径
     * @param listener 上传结果回调
     */
    public static void uploadPhoto(String saveUrl, UploadStrategy uploadStrategy, String photoPath, OnUploadListener<String> listener) {
        List<String> paths = Collections.singletonList(photoPath);
        // A new instance, and so a new executor, is created for each photo.
        UpDownLoadApi upDownLoadApi = new UpDownLoadImpl();
        upDownLoadApi.uploadFiles(paths, saveUrl, uploadStrategy, new UpDownLoadCallback() {
            // Progress updates are dropped; the listener hears only the final result.
            @Override
            public void onProgress(String url, String saveAbsolutePaths, int progress) {

            }

            @Override
            public void onSuccess(String url, String saveAbsolutePaths) {
                // This tracking event fires on the callback's own thread, before the hop to the
                // handler.
                NBCamera.reportEvent(TrackEvents.WATER_MARK_CAMERA_UPLOAD_INTERFACE_SUCCESS, "upload image success url=" + url);

                ThreadUtils.mainHandler.post(() -> reportUploadSuccess(saveAbsolutePaths, url, listener));
            }

            @Override
            public void onFailure(String url, String saveAbsolutePaths, UploadType uploadErrorType) {

                ThreadUtils.mainHandler.post(() -> reportUploadFailure(saveAbsolutePaths, url, listener, uploadErrorType));
            }
        });
    }

    private static void reportUploadFailure(String saveAbsolutePaths, String url, OnUploadListener<String> listener, UploadType uploadErrorType) {
        // The error report carries both the local path and the URL, while the listener receives an
        // empty string in place of a URL.
        NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_UPLOAD_INTERFACE_FAILED, " uploadPhoto failure , path = " + saveAbsolutePaths + " url = " + url);
        listener.onUpload("", uploadErrorType);
    }

    private static void reportUploadSuccess(String saveAbsolutePaths, String url, OnUploadListener<String> listener) {
        listener.onUpload(url, UploadType.SUCCESS);
    }
}
