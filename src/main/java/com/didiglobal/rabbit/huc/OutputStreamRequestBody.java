/*
 * Request body that the caller fills by writing to an OutputStream instead of OkHttp pulling the
 * data. setUpStream must run before getOutputStream or getTimeout return anything useful. It
 * builds a stream that forwards to the given sink, enforces the declared length unless it is -1,
 * and sets the shared closed flag. Subclasses supply writeTo and may override prepareRequest and
 * contentLength.
 */
package com.didiglobal.rabbit.huc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Timeout;

abstract class OutputStreamRequestBody extends RequestBody {

    public Timeout timeout;
    public long length;
    public OutputStream outputStream;
    /**
     * Set by the stream's close() and read by isClosed and by the stream's flush and write.
     */
    public boolean closed;

    public OutputStreamRequestBody() {
    }

    public void setUpStream(final BufferedSink sink, final long length) {
        this.timeout = sink.timeout();
        this.length = length;
        this.outputStream = new OutputStream() {
            // Bytes accepted so far, checked against length on each write and again on close.
            private long bytesWritten = 0L;

            @Override
            public void close() throws IOException {
                closed = true;
                // A short body is reported at close. With length 100 and 60 bytes written, close
                // throws "expected 100 bytes but received 60". closed is already true at that
                // point, so later writes still fail.
                if (length != -1L && bytesWritten < length) {
                    throw new ProtocolException("expected " + length
                            + " bytes but received " + bytesWritten);
                }
                sink.close();
            }

            @Override
            public void flush() throws IOException {
                // After close, flush returns quietly instead of throwing.
                if (closed) {
                    return;
                }
                sink.flush();
            }

            @Override
            public void write(final int i) throws IOException {
                this.write(new byte[]{(byte) i}, 0, 1);
            }

            @Override
            public void write(
                    final byte[] bytes,
                    final int offset,
                    final int byteCount
            ) throws IOException {
                if (closed) {
                    throw new IOException("closed");
                }
                // The check runs before counting or writing, so a write that would overflow sends
                // nothing. With length 10 and 8 bytes written, a 3-byte write throws "received
                // 11".
                if (length != -1L
                        && bytesWritten + byteCount > length) {
                    throw new ProtocolException("expected " + length
                            + " bytes but received " + (bytesWritten + byteCount));
                }
                bytesWritten += byteCount;
                try {
                    sink.write(bytes, offset, byteCount);
                } catch (final InterruptedIOException e) {
                    // Interruptions from the sink surface as SocketTimeoutException with the same
                    // message.
                    throw new SocketTimeoutException(e.getMessage());
                }
            }
        };
    }

    public final boolean isClosed() {
        return closed;
    }

    public final OutputStream getOutputStream() {
        return outputStream;
    }

    public final Timeout getTimeout() {
        return timeout;
    }

    public Request prepareRequest(final Request request) throws IOException {
        return request;
    }

    @Override
    public final MediaType contentType() {
        // No media type is reported, so any Content-Type must come from the request headers.
        return null;
    }

    @Override
    public long contentLength() throws IOException {
        // Returns the length given to setUpStream; -1 means unknown.
        return length;
    }
}
