/* Stand-in for the bundle SDK (outside code): download progress and result. */
package com.didi.mait.sdk.http;

import java.io.File;

public interface DownloadCallback {
    void onStart();

    void onProgress(float progress);

    void onSucceed(File file);

    void onFailed(Exception e);
}
