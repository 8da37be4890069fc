/*
 * Fans a list of paths or URLs out into one task per entry and submits each task to a
 * single-thread executor, so tasks start one at a time in list order.
 */
package com.didi.nb_camera.upload;

import com.didi.nb_camera.upload.task.DownLoadTask;
import com.didi.nb_camera.upload.task.UploadTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传、下载文件实现类
 */
public class UpDownLoadImpl implements UpDownLoadApi {

    /**
     * Each UpDownLoadImpl instance creates its own executor with its own worker thread.
     */
    public ExecutorService executor;

    public UpDownLoadImpl() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void uploadFiles(List<String> filePaths, String saveUrl, UploadStrategy uploadStrategy,
                            UpDownLoadCallback callback) {

        // Null or empty input yields one immediate onFailure with empty url and path and
        // UNKNOW_ERROR, on the caller's thread; no task is created.
        if (filePaths == null || filePaths.size() <= 0) {
            callback.onFailure("", "", UploadType.UNKNOW_ERROR);
        } else {
            for (String path : filePaths) {
                UploadTask task = new UploadTask(path, saveUrl, uploadStrategy, callback);
                executor.submit(task);
            }
        }
    }

    @Override
    public void downloadFiles(List<String> downUrls, String saveAbsolutePaths, UpDownLoadCallback callback) {
        if (downUrls == null || downUrls.size() <= 0) {
            callback.onFailure("", "", UploadType.UNKNOW_ERROR);
        } else {
            for (String url : downUrls) {
                DownLoadTask downLoadTask = new DownLoadTask(url, saveAbsolutePaths, callback);
                executor.submit(downLoadTask);
            }
        }
    }
}
