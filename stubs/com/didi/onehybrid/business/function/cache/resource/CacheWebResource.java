/* Stand-in for the web hybrid engine SDK (outside code): a cached or loaded resource. */
package com.didi.onehybrid.business.function.cache.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class CacheWebResource implements ICacheWebResource {
    private int statusCode;
    private String reasonPhrase;
    private Map<String, String> responseHeaders;
    private byte[] bytes;
    private InputStream data;
    private String encoding;
    private String mimeType;
    private int resFrom;

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setData(InputStream data) {
        this.data = data;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void setResFrom(int resFrom) {
        this.resFrom = resFrom;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public int getResFrom() {
        return resFrom;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public InputStream getData() {
        return bytes != null ? new ByteArrayInputStream(bytes) : data;
    }
}
