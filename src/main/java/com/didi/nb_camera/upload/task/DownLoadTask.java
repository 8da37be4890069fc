/*
 * Downloads one URL into a local directory with OkHttp and reports progress, success or failure to
 * an optional callback. The constructor takes the file name from the last URL segment and joins it
 * to the directory to form the target path. run() only queues the request, so the work happens
 * later on an OkHttp thread. The response handler creates the directory, removes any old file of
 * the same name and streams the body to disk. Every failure is reported as UNKNOW_ERROR.
 */
package com.didi.nb_camera.upload.task;

import com.didi.nb_camera.upload.UpDownLoadCallback;
import com.didi.nb_camera.upload.UploadType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件的任务类
 */
public class DownLoadTask implements Runnable {

    /**
     * May be null; every callback call below checks for null first.
     */
    public UpDownLoadCallback      callback;
    public String url;
    public String saveDir;   // 存放文件的目录
    public String filePath;  // 文件的全路径
    public String fileName;

    public DownLoadTask(String downUrl, String saveAbsolutePath, UpDownLoadCallback upDownLoadCallback) {
        this.url = downUrl;
        this.saveDir = saveAbsolutePath;
        this.fileName = extractFileName(downUrl);
        // Joined with no separator, so "/sdcard/pics/" plus "a.jpg" gives "/sdcard/pics/a.jpg".
        this.filePath = this.saveDir + this.fileName;
        this.callback = upDownLoadCallback;
    }

    /**
     * Runs before the output stream opens, so the directory exists and the download writes a new
     * file.
     */
    public final void prepareTargetFile(String saveDir, String fileName) {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 删除已经存在的同名文件
        File file = new File(saveDir + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public final String extractFileName(String url) {
        // url本地不会空，只是增加一些健壮性
        if (url == null || url.length() <= 1) {
            return "";
        } else {
            return url.substring(url.lastIndexOf("/") + 1);
        }
    }

    @Override
    public void run() {
        // A new client is built for each task.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);

        // enqueue returns at once, so run() ends before any callback fires.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(url, filePath, UploadType.UNKNOW_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] buf = new byte[2048];
                int len;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                // A non-2xx status is closed and reported as a failure before any file is touched.
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onFailure(url, filePath, UploadType.UNKNOW_ERROR);
                    }
                    return;
                }
                prepareTargetFile(saveDir, fileName);
                try {
                    inputStream = response.body().byteStream();
                    // Holds -1 when the server sends no length.
                    final long total = response.body().contentLength();
                    long sum = 0;

                    File file = new File(filePath);
                    outputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        sum += len;
                        final long finalSum = sum;

                        // Cumulative bytes as a percentage, so 1024 of 4096 gives 25.
                        int progress = (int) (((float) finalSum * 1.0f / (float) total) * 100);

                        // With an unknown or zero length the percentage is meaningless, so
                        // progress is skipped but the download still completes.
                        if (callback != null && total > 0) {
                            callback.onProgress(url, filePath, progress);
                        }
                    }
                    // Success is reported only after the whole body has been read and flushed.
                    outputStream.flush();
                    if (callback != null) {
                        callback.onSuccess(url, filePath);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(url, filePath, UploadType.UNKNOW_ERROR);
                    }
                } finally {
                    // Both streams are closed here on every path, including after an exception.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            if (callback != null) {
                                callback.onFailure(url, filePath, UploadType.UNKNOW_ERROR);
                            }
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            if (callback != null) {
                                callback.onFailure(url, filePath, UploadType.UNKNOW_ERROR);
                            }
                        }
                    }
                }
            }
        });
    }
}
