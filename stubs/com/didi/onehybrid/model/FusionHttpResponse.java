/* Stand-in for the web hybrid engine SDK (outside code): the answer to a resource fetch. */
package com.didi.onehybrid.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class FusionHttpResponse {
    private final int statusCode;
    private final String reasonPhrase;
    private final String encoding;
    private final Map<String, String> headers;
    private final byte[] bytes;

    public FusionHttpResponse(int statusCode, String reasonPhrase, String encoding, Map<String, String> headers, byte[] bytes) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.encoding = encoding;
        this.headers = headers;
        this.bytes = bytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public String getEncoding() {
        return encoding;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
