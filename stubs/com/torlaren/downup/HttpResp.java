package com.torlaren.downup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Stand-in for the transfer library's open connection: body out, status and body in. */
public class HttpResp {

    private final HttpURLConnection mConn;

    public HttpResp(HttpURLConnection conn) {
        mConn = conn;
    }

    public OutputStream getOutputStream() throws IOException {
        return mConn.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return mConn.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return mConn.getInputStream();
    }

    public long getContentLength() {
        return mConn.getContentLengthLong();
    }

    public void disconnect() {
        mConn.disconnect();
    }
}
