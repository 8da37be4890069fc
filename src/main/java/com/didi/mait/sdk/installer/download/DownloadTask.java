/*
 * Wraps one HTTP download with an MD5 check and relays its events to any number of registered
 * DownloadCallbacks. start validates the parameters, marks the task DOING and hands
 * HttpUtil.download an internal callback. That callback verifies the file on success, deletes the
 * saved file on a mismatch or any failure, and relays through the notify methods. notifySucceed
 * and notifyFailed set state before calling listeners, so a listener may call start again to
 * retry. The Call from HttpUtil is kept so cancel can abort it.
 */
package com.didi.mait.sdk.installer.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.http.HttpUtil;
import com.didi.mait.sdk.utils.EncryptUtils;
import com.didi.mait.sdk.utils.FilesUtil;
import com.didi.mait.sdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 执行下载任务
 * 下载状态：
 * 0、初始状态
 * 1、下载中
 * 2、下载成功
 * 3、下载失败
 */
public class DownloadTask {

    public static final String TAG = "DownloadTask";

    // 缓存下载状态
    public static final int DOWNLOAD_STATE_IDLE = 0;
    public static final int DOWNLOAD_STATE_DOING = 1;
    public static final int DOWNLOAD_STATE_SUCCEED = 2;
    public static final int DOWNLOAD_STATE_FAILED = 3;

    // 缓存任务信息
    public long taskId;
    public String url;
    public String md5;
    public String saveFilePath;

    // 状态信息
    public boolean supportBreakPoint;
    public volatile int state = DOWNLOAD_STATE_IDLE;


    /**
     * Null until start runs; cancel then only resets the state.
     */
    public Call call;
    /**
     * Never cleared, so every callback added stays registered for later starts. A plain ArrayList
     * iterated directly by the notify methods, so adding a callback from inside a notify loop
     * throws ConcurrentModificationException.
     */
    public List<DownloadCallback> callbacks = new ArrayList<>();

    /**
     * @param taskId       下载任务关联id
     * @param md5          下载内容md5，用来验证文件完整性
     * @param url          下载地址
     * @param saveFilePath 下载文件保存路径
     */
    public DownloadTask(@NonNull long taskId, @Nullable String md5, @NonNull String url, @NonNull String saveFilePath) {
        this.taskId = taskId;
        this.md5 = md5;
        this.url = url;
        this.saveFilePath = saveFilePath;
    }

    public DownloadTask addCallback(DownloadCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Resets to IDLE without calling any callback, so listeners get no onFailed from a cancel.
        if (call != null) {
            call.cancel();
        }
        LogUtil.d(TAG, "DownloadTask cancel");
        state = DOWNLOAD_STATE_IDLE;
    }

    public final boolean checkMd5(String fileMd5) {
        // An empty expected md5 disables the check. Otherwise only the expected value is
        // upper-cased, then compared case-sensitively with fileMd5.
        boolean checkMd5Valid = TextUtils.isEmpty(md5) || md5.toUpperCase().equals(fileMd5);
        LogUtil.d(TAG, "DownloadTask checkMd5Valid: " + checkMd5Valid);
        return checkMd5Valid;
    }

    public long getId() {
        return taskId;
    }

    public boolean isDownloading() {
        return state == DOWNLOAD_STATE_DOING;
    }

    public final void notifyFailed(Exception e) {
        // Set before the loop so a listener that restarts the task passes the isDownloading guard
        // in start.
        state = DOWNLOAD_STATE_FAILED;
        for (DownloadCallback callback : callbacks) {
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    public final void notifyProgress(float progress) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (DownloadCallback callback : callbacks) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        }
    }

    public final void notifyStart() {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (DownloadCallback callback : callbacks) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }
    }

    public final void notifySucceed(File downloadFile) {
        state = DOWNLOAD_STATE_SUCCEED;
        if (callbacks != null && !callbacks.isEmpty()) {
            for (DownloadCallback callback : callbacks) {
                if (callback != null) {
                    callback.onSucceed(downloadFile);
                }
            }
        }
    }

    /**
     * 使用断点续传的方式下载
     *
     * @param supportBreakPoint False: 不使用断点，重新下载
     *                          true: 使用断点，断点下载
     */
    public void setSupportBreakPoint(boolean supportBreakPoint) {
        this.supportBreakPoint = supportBreakPoint;
    }

    /**
     * Returns this for chaining, also when the call is skipped because the task is already DOING.
     */
    public DownloadTask start() {
        // 检查下载文件信息
        if (taskId <= 0 || TextUtils.isEmpty(url) || TextUtils.isEmpty(saveFilePath)) {
            // Bad parameters throw to the caller instead of reaching onFailed.
            throw new RuntimeException("download task params is invalid");
        }
        // 排除已经在下载的情况
        if (isDownloading()) {
            LogUtil.d(TAG, "DownloadTask isDownloading, return");
            return this;
        }

        // Set before the request so a second start during it returns early.
        state = DOWNLOAD_STATE_DOING;
        final long startTime = System.currentTimeMillis();
        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onStart() {
                LogUtil.d(TAG, "DownloadTask onStart ~~~~~~~~~~~~~~~~~~~~~ taskId = " + taskId + ", url = " + url + ", saveFilePath = " + saveFilePath);
                notifyStart();
            }

            @Override
            public void onProgress(float progress) {
                notifyProgress(progress);
            }

            @Override
            public void onSucceed(File downloadFile) {
                // The hash is computed over the downloaded file before any listener hears of
                // success.
                String fileMd5 = EncryptUtils.getFileMd5(downloadFile);
                LogUtil.d(TAG, "DownloadTask onSucceed ~~~~~~~~~~~~~~~~~~~~~ md5 = " + fileMd5);
                LogUtil.d(TAG, "DownloadTask onSucceed, time cost: " + (System.currentTimeMillis() - startTime));
                if (checkMd5(fileMd5)) {
                    notifySucceed(downloadFile);
                } else {
                    // The rejected file is removed and the mismatch reported as a failure, which
                    // DownloadManager treats like any other and may retry.
                    FilesUtil.deleteFile(saveFilePath);
                    RuntimeException error = new RuntimeException("download bundle md5 is invalid");
                    notifyFailed(error);
                }
            }

            @Override
            public void onFailed(Exception e) {
                LogUtil.e(TAG, "DownloadTask onFailed ~~~~~~~~~~~~~~~~~~~~~ e = " + e);
                LogUtil.d(TAG, "DownloadTask onFailed, time cost: " + (System.currentTimeMillis() - startTime));
                e.printStackTrace();
                FilesUtil.deleteFile(saveFilePath);
                notifyFailed(e);
            }
        };

        // supportBreakPoint is read here, so setSupportBreakPoint must come before start to take
        // effect.
        call = HttpUtil.download(url, saveFilePath, supportBreakPoint, downloadCallback);
        return this;
    }
}
