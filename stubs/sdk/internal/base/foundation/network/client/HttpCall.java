/* Stand-in for the cross-border cashier SDK's HTTP layer (outside code): runs one request (app.sdk ApiRequest)
 * synchronously through OkHttp with the given interceptors. */
package sdk.internal.base.foundation.network.client;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.sdk.base.kit.net.http.ApiRequest;
import app.sdk.base.kit.net.http.HttpMethod2;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sdk.internal.base.foundation.network.model.HttpResponse;

public class HttpCall<T> {
    private final HttpClient client;
    private final ApiRequest request;
    private final List<Interceptor> interceptors;

    public HttpCall(HttpClient client, ApiRequest request, List<Interceptor> interceptors) {
        this.client = client;
        this.request = request;
        this.interceptors = interceptors;
    }

    public HttpResponse execute() throws IOException {
        OkHttpClient.Builder builder = client.okHttpClient.newBuilder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        Request.Builder rb = new Request.Builder().url(request.url);
        if (request.headers != null) {
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                rb.addHeader(h.getKey(), h.getValue());
            }
        }
        if (request.method == HttpMethod2.POST) {
            String type = request.headers == null ? null : request.headers.get("Content-Type");
            rb.post(RequestBody.create(MediaType.parse(type != null ? type : "application/json"),
                    request.body == null ? "" : request.body));
        } else {
            rb.get();
        }
        try (Response response = builder.build().newCall(rb.build()).execute()) {
            HttpResponse result = new HttpResponse();
            result.statusCode = response.code();
            result.data = response.body() == null ? null : response.body().bytes();
            return result;
        }
    }
}
