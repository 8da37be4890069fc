/* Stand-in for the foundation SDK: a multipart/form-data body built from named parts. */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MultipartBody extends HttpBody {

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHES = {'-', '-'};

    private final String mBoundary;
    private final List<Part> mParts;

    private MultipartBody(Builder builder) {
        mBoundary = builder.boundary != null ? builder.boundary : UUID.randomUUID().toString();
        mParts = Collections.unmodifiableList(new ArrayList<>(builder.parts));
    }

    public String getBoundary() {
        return mBoundary;
    }

    public List<Part> getParts() {
        return mParts;
    }

    @Override
    public MimeType getContentType() {
        return MimeType.parse("multipart/form-data; boundary=" + mBoundary);
    }

    @Override
    public InputStream getContent() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public long getContentLength() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final Charset utf8 = Charset.forName("UTF-8");
        final byte[] boundary = mBoundary.getBytes(utf8);
        for (Part part : mParts) {
            out.write(DASHES);
            out.write(boundary);
            out.write(CRLF);
            final StringBuilder head = new StringBuilder("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            final String filename = part.entity.getFilename();
            if (filename != null) {
                head.append("; filename=\"").append(filename).append('"');
            }
            head.append("\r\n");
            if (part.entity.getContentType() != null) {
                head.append("Content-Type: ").append(part.entity.getContentType()).append("\r\n");
            }
            if (part.entity.getTransferEncoding() != null) {
                head.append("Content-Transfer-Encoding: ").append(part.entity.getTransferEncoding()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(utf8));
            part.entity.writeTo(out);
            out.write(CRLF);
        }
        out.write(DASHES);
        out.write(boundary);
        out.write(DASHES);
        out.write(CRLF);
    }

    public static final class Part {
        public final String name;
        public final MultipartEntity entity;

        public Part(String name, MultipartEntity entity) {
            this.name = name;
            this.entity = entity;
        }
    }

    /** A part of bytes, text or a file. */
    public static class PartEntity extends HttpBody implements MultipartEntity {
        private final HttpBody mBody;
        private final String mFilename;
        private final String mTransferEncoding;

        public PartEntity(HttpBody body, String filename, String transferEncoding) {
            mBody = body;
            mFilename = filename;
            mTransferEncoding = transferEncoding;
        }

        @Override
        public MimeType getContentType() {
            return mBody.getContentType();
        }

        @Override
        public long getContentLength() throws IOException {
            return mBody.getContentLength();
        }

        @Override
        public InputStream getContent() throws IOException {
            return mBody.getContent();
        }

        @Override
        public String getFilename() {
            return mFilename;
        }

        @Override
        public String getTransferEncoding() {
            return mTransferEncoding;
        }
    }

    public static final class Builder {
        private final List<Part> parts = new ArrayList<>();
        private String boundary;

        public Builder setBoundary(String boundary) {
            this.boundary = boundary;
            return this;
        }

        public Builder addPart(String name, String value) {
            return addPart(name, new PartEntity(HttpBody.newInstance(MimeType.parse("text/plain; charset=UTF-8"), value == null ? "" : value), null, "8bit"));
        }

        public Builder addPart(String name, byte[] value) {
            return addPart(name, new PartEntity(HttpBody.newInstance(MimeType.APPLICATION_OCTET_STREAM, value), name, "binary"));
        }

        public Builder addPart(String name, File file) {
            return addPart(name, new PartEntity(HttpBody.newInstance(MimeType.APPLICATION_OCTET_STREAM, file), file.getName(), "binary"));
        }

        public Builder addPart(String name, MultipartEntity entity) {
            parts.add(new Part(name, entity));
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }
}
