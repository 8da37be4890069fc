/* Stand-in for the foundation SDK: an HTTP request of the RPC client. */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HttpRpcRequest {

    private final String mUrl;
    private final HttpMethod mMethod;
    private final List<HttpHeader> mHeaders;
    private final HttpEntity mEntity;
    private final Object mTag;
    private final String mProtocol;

    private HttpRpcRequest(Builder builder) {
        mUrl = builder.url;
        mMethod = builder.method;
        mHeaders = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        mEntity = builder.entity;
        mTag = builder.tag;
        mProtocol = builder.protocol;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    /** The first header of that name (case-insensitive), or null. */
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

    public Object getTag() {
        return mTag;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return mMethod + " " + mUrl;
    }

    public static class Builder {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private final List<HttpHeader> headers = new ArrayList<>();
        private HttpEntity entity;
        private Object tag;
        private String protocol = "HTTP/1.1";

        public Builder() {
        }

        private Builder(HttpRpcRequest request) {
            url = request.mUrl;
            method = request.mMethod;
            headers.addAll(request.mHeaders);
            entity = request.mEntity;
            tag = request.mTag;
            protocol = request.mProtocol;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(HttpMethod method, HttpEntity entity) {
            this.method = method;
            this.entity = entity;
            return this;
        }

        public Builder get(String url) {
            return setUrl(url).setMethod(HttpMethod.GET, null);
        }

        public Builder post(String url, HttpEntity entity) {
            return setUrl(url).setMethod(HttpMethod.POST, entity);
        }

        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.add(new SimpleHttpHeader(name, value));
            }
            return this;
        }

        public Builder addHeaders(HttpHeader... list) {
            if (list != null) {
                for (HttpHeader header : list) {
                    if (header != null) {
                        headers.add(header);
                    }
                }
            }
            return this;
        }

        public Builder addHeaders(Iterable<? extends HttpHeader> list) {
            if (list != null) {
                for (HttpHeader header : list) {
                    if (header != null) {
                        headers.add(header);
                    }
                }
            }
            return this;
        }

        public Builder removeHeaders(String name) {
            for (Iterator<HttpHeader> it = headers.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public HttpRpcRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRpcRequest(this);
        }
    }
}
