package com.torlaren.downup;

import com.torlaren.downup.trans.TransRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import android.util.Pair;

/**
 * Stand-in for the transfer library's request: the TransRequest's uri, method and headers plus
 * the headers a transfer thread sets, opened as an HttpURLConnection.
 */
public class HttpRequest {

    private final TransRequest mRequest;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public HttpRequest(TransRequest request) {
        mRequest = request;
    }

    public TransRequest getTransRequest() {
        return mRequest;
    }

    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** Opens the connection; an upload (or any request with a body method) gets an output stream. */
    public HttpResp open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mRequest.mUri).openConnection();
        String method = mRequest.getMethod() != null ? mRequest.getMethod() : TransRequest.HttpMethod.GET;
        conn.setRequestMethod(method);
        for (Pair<String, String> header : mRequest.getHeaders()) {
            conn.addRequestProperty(header.first, header.second);
        }
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (mRequest.isUpload()) {
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(mRequest.getContentLength());
        }
        return new HttpResp(conn);
    }
}
