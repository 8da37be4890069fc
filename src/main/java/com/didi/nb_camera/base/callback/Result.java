package com.didi.nb_camera.base.callback;

/**
 * What a camera hands back: the local file, and the remote url and key when it was uploaded.
 */
public class Result {
    public final String localUrl;
    public final String remoteUrl;
    public final String imageKey;

    public Result(String localUrl, String remoteUrl, String imageKey) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.imageKey = imageKey;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getImageKey() {
        return imageKey;
    }

    @Override
    public String toString() {
        return "Result{localUrl='" + localUrl + "', remoteUrl='" + remoteUrl + "', imageKey='" + imageKey + "'}";
    }
}
