/*
 * Listener for a download task, identified by its task key and notified with the result when the
 * task finishes.
 */
package com.didi.drn.download.pkg.download;

import com.didi.drn.download.pkg.model.BundleDownloadResult;

import org.jetbrains.annotations.NotNull;

public interface DownloadTaskFinishListener {

    @NotNull
    String getTaskKey();

    /**
     * 任务完成回调
     */
    void onDownloadFinished(@NotNull BundleDownloadResult result);
}
