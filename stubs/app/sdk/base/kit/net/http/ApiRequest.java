/* Stand-in for the cashier SDK: one API request (URL, method, headers, body). */
package app.sdk.base.kit.net.http;

import java.util.Map;

public class ApiRequest {
    public final String url;
    public final HttpMethod2 method;
    public final Map<String, String> headers;
    public final String body;

    public ApiRequest(String url, HttpMethod2 method, Map<String, String> headers, String body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    /** A request with no headers yet (addHeader adds them). */
    public ApiRequest(String url, HttpMethod2 method, String body) {
        this(url, method, new java.util.HashMap<String, String>(), body);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
