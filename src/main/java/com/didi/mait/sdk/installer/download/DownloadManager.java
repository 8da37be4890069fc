/*
 * Runs groups of download tasks under a group id and reports one boolean per group once every task
 * has finished. download registers a TaskGroup in the shared concurrent map, marks it as in
 * progress, and starts each task with its own callback. Each success or final failure bumps a
 * shared counter and calls checkDownloadResult, which settles the group's state and fires the
 * caller's callback. isDownloading reads that map, so a second request for a busy group is
 * dropped.
 */
package com.didi.mait.sdk.installer.download;

import android.text.TextUtils;

import com.didi.mait.sdk.common.Callback;
import com.didi.mait.sdk.http.DownloadCallback;
import com.didi.mait.sdk.utils.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    public static final String TAG = "DownloadManager";

    public class TaskGroup {

        public String id;
        /**
         * Volatile so isDownloading can read the state without taking the group's lock.
         */
        public volatile int state = DownloadTask.DOWNLOAD_STATE_IDLE;
        public List<DownloadTask> tasks;

        public TaskGroup(String id, List<DownloadTask> tasks) {
            this.id = id;
            this.tasks = tasks;
        }

    }

    public static volatile DownloadManager instance;
    public Map<String, TaskGroup> taskGroups = new ConcurrentHashMap<>();

    public static final int MAX_RETRY = 2;

    /**
     * Double-checked lazy initialization; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Locks the group so that only the first call which finds all tasks counted while the state is
     * still DOING fires the callback. It then moves the state out of DOING, so later calls do
     * nothing. Example: with 3 tasks, 2 successes and 1 final failure give 2 + 1 >= 3; failCount
     * is not 0, so the callback gets false and the state becomes FAILED.
     */
    public final void checkDownloadResult(TaskGroup taskGroup, int sucCount, int failCount, Callback<Boolean> callback) {
        synchronized (taskGroup) {
            if (taskGroup.state == DownloadTask.DOWNLOAD_STATE_DOING && sucCount + failCount >= taskGroup.tasks.size()) {
                boolean isSuccess = failCount == 0;
                LogUtil.d(TAG, "** checkDownloadResult, isSuccess: " + isSuccess);
                if (callback != null) {
                    callback.onResult(isSuccess);
                }
                taskGroup.state = isSuccess ? DownloadTask.DOWNLOAD_STATE_SUCCEED : DownloadTask.DOWNLOAD_STATE_FAILED;
            }
        }
    }

    /**
     * 同一分组正在下载时忽略重复请求，失败的任务最多重试 MAX_RETRY 次
     */
    public synchronized void download(String groupId, List<DownloadTask> tasks, Callback<Boolean> callback) {
        LogUtil.d(TAG, "download, groupId: " + groupId);
        if (TextUtils.isEmpty(groupId) || tasks == null || tasks.isEmpty()) {
            return;
        }

        if (isDownloading(groupId)) {
            LogUtil.d(TAG, "download, isDownloading... ignore");
            return;
        }

        final TaskGroup group = new TaskGroup(groupId, tasks);
        group.state = DownloadTask.DOWNLOAD_STATE_DOING;
        // Replaces any earlier finished group with the same id, so a group can be downloaded again
        // once it has succeeded or failed.
        taskGroups.put(groupId, group);

        final AtomicInteger successCount = new AtomicInteger(0);
        final AtomicInteger failCount = new AtomicInteger(0);
        for (DownloadTask task : tasks) {
            final DownloadCallback downloadCallback = new DownloadCallback() {
                // Counts retries per task, since each task gets its own callback instance.
                int retryCount = 0;

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onSucceed(File file) {
                    int sucCount = successCount.incrementAndGet();
                    LogUtil.d(TAG, "download, onSucceed: sucCount = " + sucCount);
                    checkDownloadResult(group, sucCount, failCount.get(), callback);
                }

                @Override
                public void onFailed(Exception e) {
                    LogUtil.d(TAG, "download, onFailed: retryCount = " + retryCount + ", e = " + e);
                    // A failure is counted only after MAX_RETRY retries, so with MAX_RETRY at 2 a
                    // task is started up to three times before it adds to failCount.
                    if (retryCount >= MAX_RETRY) {
                        int failNum = failCount.incrementAndGet();
                        LogUtil.d(TAG, "download, onFailed: failCount = " + failNum);
                        checkDownloadResult(group, successCount.get(), failNum, callback);
                    } else {
                        ++retryCount;
                        // Passes null so the same task is restarted without adding its callback a
                        // second time.
                        startTask(task, null);
                    }
                }
            };
            startTask(task, downloadCallback);
        }
    }

    public boolean isDownloading(String groupId) {
        TaskGroup info = taskGroups.get(groupId);
        return info != null && info.state == DownloadTask.DOWNLOAD_STATE_DOING;
    }

    /**
     * With a null callback this only restarts the task.
     */
    public final void startTask(DownloadTask task, DownloadCallback callback) {
        if (callback != null) {
            task.addCallback(callback);
        }
        task.start();
    }

}
