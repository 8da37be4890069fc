package com.torlaren.downup.uploads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * One file of a multipart upload: its part header and its bytes.
 */
public class FileWrapper {

    public final String filePath;
    public final String formName;
    public final String mimeType;
    public final String fileName;

    public FileWrapper(String filePath, String formName, String mimeType, String fileName) {
        this.filePath = filePath;
        this.formName = formName;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public long length() {
        return new File(filePath).length();
    }

    public InputStream getStream() throws FileNotFoundException {
        return new FileInputStream(filePath);
    }

    /** Content-Disposition and Content-Type lines of the part, ending with the blank line. */
    public byte[] getMultipartHeader() throws UnsupportedEncodingException {
        String name = fileName != null ? fileName : new File(filePath).getName();
        String type = mimeType != null ? mimeType : "application/octet-stream";
        String header = "Content-Disposition: form-data; name=\"" + formName + "\"; filename=\"" + name + "\""
                + "\r\n" + "Content-Type: " + type + "\r\n" + "\r\n";
        return header.getBytes("UTF-8");
    }

    /** Bytes the part takes in the body: its boundary line, header and file. */
    public long getTotalMultipartBytes(long boundaryLength) throws UnsupportedEncodingException {
        return boundaryLength + getMultipartHeader().length + length();
    }
}
