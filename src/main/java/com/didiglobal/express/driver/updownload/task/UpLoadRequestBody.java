/*
 * A RequestBody that streams a file from disk and reports the running byte count to a listener as
 * it goes. OkHttp takes the headers from contentLength and contentType and sends the data through
 * writeTo, which reads at most 2048 bytes per step and flushes after each one.
 */
package com.didiglobal.express.driver.updownload.task;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 带上传进度的RequestBody 用于文件上传
 */
public class UpLoadRequestBody extends RequestBody {

    public static final int BUFFER_SIZE = 2048;
    public File file;//将要上传的文件
    public String contentType;//文件类型
    public ProgressListener listener;//监听接口

    public UpLoadRequestBody(File file, String contentType, UpLoadRequestBody.ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    public String getFileName() {
        if (null != file && file.exists()) {
            return file.getName();
        }
        return "";
    }

    @Override
    public long contentLength() {
        // File.length returns 0 for a file that does not exist.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Each read moves up to BUFFER_SIZE bytes straight into the sink's buffer; flushing
            // before notifying makes total track the bytes already handed down the sink. listener
            // is called without a null check, so it must be set.
            while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                total += read;
                sink.flush();
                /**
                 * 上传时直接监听底层 可能分段执行
                 */
                this.listener.onProgress(total);
            }
        } finally {
            // Closes the file source whether the copy finished or threw.
            Util.closeQuietly(source);
        }
    }

    /**
     * 进度回调接口
     */
    public interface ProgressListener {
        /**
         * 回调进度接口
         * @param num 当前上传长度
         */
        void onProgress(long num);
    }
}
