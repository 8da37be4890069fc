package com.didichuxing.tracklib.component.http.model;

/**
 * Bytes sent as one part of a multipart upload, optionally as a named file.
 */
public class StreamBody {

    private final byte[] bytes;

    private final int length;

    private String fileName;

    public StreamBody(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * What the request signature holds for this part: its length.
     */
    public String getSignValue() {
        return String.valueOf(length);
    }
}
