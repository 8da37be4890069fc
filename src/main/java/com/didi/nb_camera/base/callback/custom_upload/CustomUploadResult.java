/*
 * Immutable holder for one uploaded picture's local path, remote url and image key, set once in
 * the constructor; the getters return those same public final fields.
 */
package com.didi.nb_camera.base.callback.custom_upload;

/**
 * What a CustomUploadTask reports for one uploaded picture.
 */
public class CustomUploadResult {
    public final String localPath;
    public final String remoteUrl;
    public final String imageKey;

    public CustomUploadResult(String localPath, String remoteUrl, String imageKey) {
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.imageKey = imageKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getImageKey() {
        return imageKey;
    }
}
