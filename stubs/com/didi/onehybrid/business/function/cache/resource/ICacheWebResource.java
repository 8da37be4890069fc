/* Stand-in for the web hybrid engine SDK (outside code): a resource that the cache can keep. */
package com.didi.onehybrid.business.function.cache.resource;

import com.didi.onehybrid.api.wrapper.IWebResourceResponse;

import java.util.Map;

public interface ICacheWebResource extends IWebResourceResponse {
    int getStatusCode();

    String getReasonPhrase();

    Map<String, String> getResponseHeaders();

    byte[] getBytes();

    int getResFrom();

    void setResFrom(int resFrom);
}
