/* Stand-in for the foundation SDK: an HTTP response of the RPC client. */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRpcResponse {

    private final int mStatus;
    private final String mReason;
    private final String mProtocol;
    private final List<HttpHeader> mHeaders;
    private final HttpEntity mEntity;
    private final HttpRpcRequest mRequest;

    private HttpRpcResponse(Builder builder) {
        mStatus = builder.status;
        mReason = builder.reason;
        mProtocol = builder.protocol;
        mHeaders = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        mEntity = builder.entity;
        mRequest = builder.request;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getReason() {
        return mReason;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    public String getHeader(String name) {
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public HttpEntity getEntity() {
        return mEntity;
    }

    public HttpRpcRequest getRequest() {
        return mRequest;
    }

    public String getUrl() {
        return mRequest == null ? null : mRequest.getUrl();
    }

    /** A 2xx status. */
    public boolean isSuccessful() {
        return mStatus >= 200 && mStatus < 300;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private int status;
        private String reason;
        private String protocol = "HTTP/1.1";
        private final List<HttpHeader> headers = new ArrayList<>();
        private HttpEntity entity;
        private HttpRpcRequest request;

        public Builder() {
        }

        private Builder(HttpRpcResponse response) {
            status = response.mStatus;
            reason = response.mReason;
            protocol = response.mProtocol;
            headers.addAll(response.mHeaders);
            entity = response.mEntity;
            request = response.mRequest;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.add(new SimpleHttpHeader(name, value));
            }
            return this;
        }

        public Builder setEntity(HttpEntity entity) {
            this.entity = entity;
            return this;
        }

        public Builder setRequest(HttpRpcRequest request) {
            this.request = request;
            return this;
        }

        public HttpRpcResponse build() {
            return new HttpRpcResponse(this);
        }
    }
}
