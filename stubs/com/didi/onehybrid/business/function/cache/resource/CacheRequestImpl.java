/* Stand-in for the web hybrid engine SDK (outside code): the request handed down the resource chain. */
package com.didi.onehybrid.business.function.cache.resource;

import android.net.Uri;

import com.didi.onehybrid.api.wrapper.IWebResourceRequest;

import java.util.Map;

public class CacheRequestImpl implements IWebResourceRequest {
    private final IWebResourceRequest request;

    public CacheRequestImpl(IWebResourceRequest request) {
        this.request = request;
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
