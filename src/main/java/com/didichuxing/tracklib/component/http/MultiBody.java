/*
 * Builds a multipart/form-data HTTP body from named parts and serializes it into a stream. Builder
 * collects parts, a charset and a boundary, and build() hands them to the private constructor,
 * which falls back to a random boundary or UTF-8 when either was set to null. Each Part fixes its
 * Content-Disposition, Content-Type and Content-Transfer-Encoding headers from its entity when it
 * is constructed. writeTo emits every part between boundary delimiters; getContent buffers that
 * same output in memory and returns it as an InputStream.
 */
package com.didichuxing.tracklib.component.http;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.MultipartEntity;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MultiBody extends HttpBody {

    public static final String DASHES = "--";

    public static final String CRLF = "\r\n";

    /**
     * Pool for random boundaries: letters, digits, '-' and '_', all legal in a multipart boundary
     * and safe to encode as US-ASCII.
     */
    public static final char[] BOUNDARY_CHARS
            = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    public static final String HEADER_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";

    public static String createBoundary() {
        return generateBoundary();
    }

    /**
     * Copies only the encoded bytes out of the backing array, since the array may be longer than
     * remaining(); this assumes the buffer starts at position 0 of that array.
     */
    public static byte[] encode(final Charset charset, final String string) {
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        byte[] bytes = new byte[encoded.remaining()];
        System.arraycopy(encoded.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    private static String generateBoundary() {
        StringBuilder bounary = new StringBuilder();
        Random rand = new Random();
        // nextInt(11) yields 0..10, so the boundary is 30 to 40 characters long.
        int count = rand.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            bounary.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return bounary.toString();
    }

    public static void writeBytes(final byte[] b, final OutputStream out) throws IOException {
        out.write(b, 0, b.length);
    }

    public final String boundary;

    public final Charset charset;

    public final List<Part> parts;

    private MultiBody(final MultiBody.Builder builder) {
        boundary = MultiBody.Builder.getBoundary2(builder) != null
                ? MultiBody.Builder.getBoundary2(builder) : MultiBody.createBoundary();

        charset = MultiBody.Builder.getCharset2(builder) != null
                ? MultiBody.Builder.getCharset2(builder) : Charset.forName("UTF-8");

        // unmodifiableList is a read-only view of the builder's own list, so parts added to the
        // builder after build() still show up in this body.
        parts = Collections.unmodifiableList(MultiBody.Builder.getParts(builder));
    }

    @Override
    public void close() throws IOException {
    }

    public String getBoundary() {
        return boundary;
    }

    @Override
    public Charset getCharset() {
        return charset;
    }

    @Override
    public <T> T getContent(Deserializer<T> deserializer) throws IOException {
        return super.getContent(deserializer);
    }

    @Override
    public InputStream getContent() throws IOException {
        // Serializes the whole body into memory on each call, so every call returns a fresh stream
        // and large parts are held in full.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public long getContentLength() throws IOException {
        return super.getContentLength();
    }

    @Override
    public MimeType getContentType() {
        StringBuilder contentType = new StringBuilder();
        contentType.append("multipart/form-data").append("; boundary=").append(boundary);
        // The constructor substitutes UTF-8 for a null charset, so this branch always runs; with
        // boundary "abc" the result is "multipart/form-data; boundary=abc; charset=UTF-8".
        if (charset != null) {
            contentType.append("; charset=").append(charset.name());
        }
        return MimeType.parse(contentType.toString());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Delimiters, CRLF, header lines and the boundary all go out as US-ASCII, matching the
        // boundary given in the Content-Type header.
        final byte[] bBoundary = encode(Charset.forName("US-ASCII"), boundary);

        // For one part with boundary "abc" the output is "--abc\r\n", each header line plus
        // "\r\n", a blank "\r\n", the part's bytes, then "\r\n"; after the last part,
        // "--abc--\r\n" closes the body. With no parts only the closing delimiter is written.
        for (MultiBody.Part part : parts) {
            writeBytes(DASHES, out);
            writeBytes(bBoundary, out);
            writeBytes(CRLF, out);
            for (HttpHeader header : part.getHeaders()) {
                writeBytes(header.toString(), out);
                writeBytes(CRLF, out);
            }
            // This empty line separates the part's headers from its content; without it a parser
            // would read the content as more headers.
            writeBytes(CRLF, out);
            part.getBody().writeTo(out);
            writeBytes(CRLF, out);
        }
        writeBytes(DASHES, out);
        writeBytes(bBoundary, out);
        writeBytes(DASHES, out);
        writeBytes(CRLF, out);
    }

    public static void writeBytes(final String s, final OutputStream out) throws IOException {
        // Header names and values go through US-ASCII too; characters outside that set are
        // replaced by the charset's replacement byte rather than written as-is.
        out.write(encode(Charset.forName("US-ASCII"), s));
    }

    /**
     * A single form field: its name, its entity and the three headers derived from the entity at
     * construction time.
     */
    public static class Part {

        public final String name;
        public final MultipartEntity body;

        public final List<HttpHeader> headers;

        public Part(final String name, final MultipartEntity body) {
            super();
            this.name = name;
            this.body = body;
            List<HttpHeader> l = new ArrayList<HttpHeader>();
            // The disposition is built from getName(), so name must be assigned before this line
            // runs.
            l.add(new SimpleHttpHeader(HEADER_CONTENT_DISPOSITION, buildContentDisposition(body)));
            l.add(new SimpleHttpHeader(HEADER_CONTENT_TYPE, body.getContentType().toString()));
            l.add(new SimpleHttpHeader(HEADER_CONTENT_TRANSFER_ENCODING, body.getTransferEncoding()));
            headers = Collections.unmodifiableList(l);
        }

        public String buildContentDisposition(final MultipartEntity body) {
            StringBuilder contentDisposition = new StringBuilder();
            // The name and filename are inserted between quotes as-is, without escaping.
            contentDisposition.append("form-data; name=\"").append(getName()).append("\"");
            String filename = body.getFilename();
            if (filename != null) {
                contentDisposition.append("; filename=\"").append(filename).append("\"");
            }
            return contentDisposition.toString();
        }

        public MultipartEntity getBody() {
            return body;
        }

        public List<HttpHeader> getHeaders() {
            return headers;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Starts with UTF-8 and a freshly generated boundary; setters can replace either, and a null
     * set here is replaced again in the MultiBody constructor.
     */
    public static final class Builder {

        public final List<MultiBody.Part> parts;

        public Charset charset;

        public String boundary;

        public Builder() {
            super();
            parts = new ArrayList<MultiBody.Part>();
            charset = Charset.forName("UTF-8");
            boundary = createBoundary();
        }

        public static String getBoundary2(Builder builder) {
            return builder.boundary;
        }

        public static Charset getCharset2(Builder builder) {
            return builder.charset;
        }

        public static List getParts(Builder builder) {
            return builder.parts;
        }

        public MultiBody.Builder addBytes(final String name, final byte[] content) {
            return addEntry(name, new ByteArrayMultiBody(content));
        }

        public MultiBody.Builder addBytes(
                final String name, final byte[] content, final MimeType mimeType) {
            return addEntry(name, new ByteArrayMultiBody(content, mimeType));
        }

        public MultiBody.Builder addEntry(
                final String name, final MultipartEntity multibody) {
            return addPart(new MultiBody.Part(name, multibody));
        }

        public MultiBody.Builder addField(final String name, final Object value) {
            return addField(name, value, MimeType.TEXT_PLAIN);
        }

        public MultiBody.Builder addField(
                final String name, final Object value, final MimeType mimeType) {

            // String.valueOf turns a null value into the text "null" rather than failing.
            return addEntry(name, new StringMultiBody(String.valueOf(value), mimeType));
        }

        public MultiBody.Builder addFile(
                final String name, final byte[] content, final String filename) {

            return addEntry(name, new ByteArrayMultiBody(content, filename));
        }

        public MultiBody.Builder addPart(final MultiBody.Part part) {
            parts.add(part);
            return this;
        }

        public MultiBody build() {
            return new MultiBody(this);
        }

        public String getBoundary() {
            return boundary;
        }

        public Charset getCharset() {
            return charset;
        }

        public MultiBody.Builder setBoundary(final String boundary) {
            this.boundary = boundary;
            return this;
        }

        public MultiBody.Builder setCharset(final Charset charset) {
            this.charset = charset;
            return this;
        }
    }

}
