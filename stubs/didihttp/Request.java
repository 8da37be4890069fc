/*
 * Stand-in for the didihttp client's request (the maker's HTTP client): what its interceptors and
 * statistics read.
 */
package didihttp;

import java.util.Collections;
import java.util.Map;

public final class Request {
    private final String url;
    private final Map<String, String> headers;
    private final String body;

    public Request(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.body = body == null ? "" : body;
    }

    /** The url. */
    public String j() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public String body() {
        return body;
    }
}
