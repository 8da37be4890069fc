/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. source() passes the
 * original stream through ProgressInputStream, which counts the bytes each read returns and calls
 * the listener with the running total and the content length. close() first closes the wrapping
 * source, if one was built, and then the wrapped body.
 */
package com.didi.dimina.container.secondparty.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * 用于统计下载进度
 */
class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    public final ProgressListener listener;
    public BufferedSource bufferedSource;

    public interface ProgressListener {
        void onProgress(long bytesRead, long totalBytes);
    }

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Without a listener nothing is counted, and the original source is returned as it is.
        if (listener == null) {
            return responseBody.source();
        }
        
        // Each call builds a new wrapper and replaces bufferedSource, so the byte count restarts
        // at zero for every call to source().
        bufferedSource = Okio.buffer(Okio.source(new ProgressInputStream(
                responseBody.source().inputStream(),
                listener,
                contentLength()
        )));
        return bufferedSource;
    }

    @Override
    public void close() {
        // An exception from closing the wrapper is printed and swallowed, so responseBody.close()
        // still runs.
        if (bufferedSource != null) {
            try {
                bufferedSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        responseBody.close();
    }

    public static class ProgressInputStream extends InputStream {
        public final InputStream inputStream;
        public final ProgressListener listener;
        public final long totalBytes;
        /**
         * This is the running total of bytes returned so far and is passed to every progress
         * callback.
         */
        public long bytesRead = 0;

        public ProgressInputStream(InputStream inputStream, ProgressListener listener, long totalBytes) {
            this.inputStream = inputStream;
            this.listener = listener;
            this.totalBytes = totalBytes;
        }

        @Override
        public int read() throws IOException {
            int result = inputStream.read();
            // A negative total means the length is unknown, and the listener then receives (-1,
            // -1) on every read, including the end-of-stream read.
            if (totalBytes < 0) {
                listener.onProgress(-1, -1);
            } else if (result >= 0) {
                bytesRead++;
                listener.onProgress(bytesRead, totalBytes);
            }
            return result;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int result = inputStream.read(b, off, len);
            if (totalBytes < 0) {
                listener.onProgress(-1, -1);
            } else if (result >= 0) {
                // With totalBytes 1000 and reads returning 400, 400 and 200, the listener gets
                // (400,1000), (800,1000) and (1000,1000), and the trailing -1 adds nothing.
                bytesRead += result;
                listener.onProgress(bytesRead, totalBytes);
            }
            return result;
        }

        @Override
        public void close() throws IOException {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
