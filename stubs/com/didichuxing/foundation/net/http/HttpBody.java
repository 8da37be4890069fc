/* Stand-in for the foundation SDK: a request or response body; newInstance wraps text, bytes, a file or a stream. */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public abstract class HttpBody implements HttpEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public long getContentLength() throws IOException {
        return -1;
    }

    @Override
    public Charset getCharset() {
        final MimeType type = getContentType();
        final Charset charset = type == null ? null : type.getCharset();
        return charset != null ? charset : UTF_8;
    }

    @Override
    public <T> T getContent(Deserializer<T> deserializer) throws IOException {
        final InputStream in = getContent();
        try {
            return deserializer.deserialize(in);
        } finally {
            in.close();
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final InputStream in = getContent();
        try {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void close() throws IOException {
    }

    public static HttpBody newInstance(String contentType, String content) {
        return newInstance(MimeType.parse(contentType), content);
    }

    public static HttpBody newInstance(MimeType contentType, String content) {
        final Charset charset = contentType != null && contentType.getCharset() != null ? contentType.getCharset() : UTF_8;
        return newInstance(contentType, content == null ? new byte[0] : content.getBytes(charset));
    }

    public static HttpBody newInstance(String contentType, byte[] content) {
        return newInstance(MimeType.parse(contentType), content);
    }

    public static HttpBody newInstance(final MimeType contentType, final byte[] content) {
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public long getContentLength() {
                return content.length;
            }

            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(content);
            }
        };
    }

    public static HttpBody newInstance(String contentType, File file) {
        return newInstance(MimeType.parse(contentType), file);
    }

    public static HttpBody newInstance(final MimeType contentType, final File file) {
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public long getContentLength() {
                return file.length();
            }

            @Override
            public InputStream getContent() throws IOException {
                return new FileInputStream(file);
            }
        };
    }

    /** A body read once from the stream (a response body). */
    public static HttpBody newInstance(final MimeType contentType, final InputStream stream, final long length) {
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public long getContentLength() {
                return length;
            }

            @Override
            public InputStream getContent() {
                return stream;
            }

            @Override
            public void close() throws IOException {
                stream.close();
            }
        };
    }
}
