/* Stand-in for the foundation SDK: the body of a request or response. */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.net.MimeType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public interface HttpEntity extends Closeable {

    MimeType getContentType();

    /** -1 when unknown */
    long getContentLength() throws IOException;

    Charset getCharset();

    InputStream getContent() throws IOException;

    <T> T getContent(Deserializer<T> deserializer) throws IOException;

    void writeTo(OutputStream out) throws IOException;
}
