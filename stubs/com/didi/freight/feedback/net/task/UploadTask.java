/* Stand-in for the feedback SDK's upload task (outside code): hands the file to the app's own
 * upload (com.didiglobal.express.driver.updownload.task.UploadTask), which does the work, and
 * reports back in the feedback callback's terms (the uploaded url is also the image key). */
package com.didi.freight.feedback.net.task;

import com.didi.freight.feedback.net.UpDownLoadCallback;

public class UploadTask implements Runnable {
    private final com.didiglobal.express.driver.updownload.task.UploadTask task;

    public UploadTask(final String path, final UpDownLoadCallback callback) {
        task = new com.didiglobal.express.driver.updownload.task.UploadTask(path,
                new com.didiglobal.express.driver.updownload.UpDownLoadCallback() {
                    @Override
                    public void onSuccess(String url, String filePath) {
                        callback.onUploadSuccess(url, url, filePath);
                    }

                    @Override
                    public void onProgress(String url, String filePath, int progress) {
                        callback.onUploadProgress(url, url, progress);
                    }

                    @Override
                    public void onFailure(String url, String filePath) {
                        callback.onUploadFailed(url == null ? "" : url, filePath);
                    }
                });
    }

    @Override
    public void run() {
        task.run();
    }
}
