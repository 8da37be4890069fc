/*
 * Wraps a RequestBody so that each chunk written toward the network is reported to a listener as a
 * running byte count against the delegate's total length. Content type and length are passed
 * straight through from the delegate.
 */
package com.didi.dimina.container.secondparty.http;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.jetbrains.annotations.NotNull;

/**
 * 用于统计上传进度
 */
class ProgressRequestBody extends RequestBody {
    public final RequestBody delegate;
    public final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesWritten, long totalBytes);
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(@NotNull BufferedSink bufferedSink) throws IOException {
        // The length is read once before writing. By OkHttp convention it is -1 when unknown, and
        // that value is passed to every progress call.
        final long contentLength = contentLength();
        BufferedSink sink = Okio.buffer(new ForwardingSink(bufferedSink) {
            public long bytesWritten = 0L;

            @Override
            public void write(@NotNull Buffer source, long byteCount) throws IOException {
                // The count is updated and reported before the chunk is forwarded. For example,
                // chunks of 8192 and 1000 with a total of 9192 report 8192 and then 9192.
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, contentLength);
                }
                super.write(source, byteCount);
            }
        });

        delegate.writeTo(sink);
        // The flush is required because the wrapping buffer may still hold bytes that have not
        // reached bufferedSink.
        sink.flush();
    }
}
