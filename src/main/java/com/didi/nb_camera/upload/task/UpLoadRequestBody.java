/*
 * Request body that streams a file to OkHttp in chunks of up to BUFFER_SIZE bytes. It flushes
 * after each chunk and reports the running byte count to ProgressListener.
 */
package com.didi.nb_camera.upload.task;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UpLoadRequestBody extends RequestBody {

    public static final int BUFFER_SIZE = 2048;

    public String contentType;

    public File file;

    public ProgressListener listener;

    public UpLoadRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    public String getFileName() {
        if (file != null && file.exists()) {
            return file.getName();
        }
        return "";
    }

    @Override
    public long contentLength() {
        // The declared length is the file's current size in bytes.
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
            long sum = 0;
            long numRead;

            // read moves up to 2048 bytes from the file into the sink's buffer. The running total
            // passed on counts bytes, not percent: a 5000-byte file reports 2048, 4096, then 5000.
            while ((numRead = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                sum += numRead;
                sink.flush();

                listener.onProgress(sum);
            }
        } finally {
            // The source is closed even when a read or write throws.
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void onProgress(long progress);
    }

}
