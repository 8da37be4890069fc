/* Stand-in for the foundation SDK: HTTP methods. */
package com.didichuxing.foundation.net.http;

public enum HttpMethod {
    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS;

    /** Whether a request of this method carries a body. */
    public boolean permitsRequestBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }
}
