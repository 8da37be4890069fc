/* Stand-in for the web hybrid engine SDK (outside code): a resource fetch of the engine. */
package com.didi.onehybrid.model;

import java.util.Map;

public class FusionHttpRequest {
    private final String url;
    private final Map<String, String> headers;

    public FusionHttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
