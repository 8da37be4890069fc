/*
 * Callback pair that reports either a ready MediaInfo or an error message.
 */
package com.didiglobal.express.driver.utils;

import org.jetbrains.annotations.NotNull;

public interface CameraCallback {
    void onMediaReady(@NotNull MediaInfo path);
    void onError(@NotNull String error);
}
