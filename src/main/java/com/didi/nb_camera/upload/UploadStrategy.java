package com.didi.nb_camera.upload;

/**
 * Passed unchanged into each UploadTask.
 */
public enum UploadStrategy {
    privateMode,
    publicMode;
}
