/*
 * One-shot body backed by an 8192-byte okio Pipe. The caller writes into the pipe's sink through
 * the inherited OutputStream, while writeTo drains the pipe's source into OkHttp's sink.
 */
package com.didiglobal.rabbit.huc;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Pipe;

final class StreamedRequestBody
        extends OutputStreamRequestBody
        implements UnrepeatableRequestBody {

    public final Pipe pipe = new Pipe(8192L);

    public StreamedRequestBody(final long expectedLength) {
        this.setUpStream(Okio.buffer(pipe.sink()), expectedLength);
    }

    @Override
    public boolean isOneShot() {
        return true;
    }

    @Override
    public void writeTo(final BufferedSink bufferedSink) throws IOException {
        final Buffer buffer = new Buffer();
        // Blocks while the writer has nothing pending; the loop ends only when the pipe sink is
        // closed and read returns -1.
        while (pipe.source().read(buffer, 8192L) != -1L) {
            bufferedSink.write(buffer, buffer.size());
        }
    }
}
