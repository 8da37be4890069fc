/*
 * Multipart part backed by an in-memory byte array: the same array feeds getContent,
 * getContentLength and writeTo, so the stream, the length and the written bytes always agree.
 */
package com.didichuxing.tracklib.component.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayMultiBody extends AbstractMultiBody {

    public final byte[] data;

    /**
     * Defaults the type to application/octet-stream and leaves the filename null, which is passed
     * up unchanged.
     */
    public ByteArrayMultiBody(byte[] data) {
        this(data, MimeType.APPLICATION_OCTET_STREAM);
    }

    @Override
    public InputStream getContent()
            throws IOException {
        return new ByteArrayInputStream(data);
    }

    @Override
    public long getContentLength() {
        return data.length;
    }

    @Override
    public String getTransferEncoding() {
        // The bytes are written raw by writeTo, with no text encoding applied.
        return "binary";
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(data);
    }

    public ByteArrayMultiBody(byte[] data, MimeType contentType) {
        this(data, contentType, null);
    }

    public ByteArrayMultiBody(byte[] data, MimeType contentType, String filename) {
        super(contentType, filename);
        // Keeps the caller's array without copying, so later changes to it show up in what is
        // sent.
        this.data = data;
    }

    public ByteArrayMultiBody(byte[] data, String filename) {
        this(data, MimeType.APPLICATION_OCTET_STREAM, filename);
    }

    /**
     * There is nothing to release, since the data lives in a plain array.
     */
    @Override
    public void close() throws IOException {

    }
}
