/*
 * Adapts the HttpURLConnection API to one OkHttp Call. Headers, method, timeouts and flags collect
 * in fields until connect, getOutputStream or any response getter calls buildCall. buildCall
 * freezes them into a Request and a client from Hook.createHookedClient, and from then on the
 * setters throw. getResponse runs the call once: synchronously, or, for a streamed body, by
 * waiting on this object until the enqueued callback stores a response or a failure. Every header
 * and stream getter reads that one cached Response or rethrows the cached failure.
 */
package com.didiglobal.rabbit.huc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketPermission;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

/**
 * An HttpURLConnection that sends its request through Rabbit's OkHttp client (Hook builds it), so
 * code that uses java.net.URL gets Rabbit's interceptors, DNS and statistics. Installed by
 * DidiUrlFactory for the URLs its hook config lists.
 */
public class DidiHttpURLConnection extends HttpURLConnection {

    /**
     * Names of two extra entries getHeaders appends to the response headers: the protocol, and
     * whether the response came from the network or the cache.
     */
    private static final String SELECTED_PROTOCOL = "X-Android-Selected-Protocol";
    private static final String RESPONSE_SOURCE = "X-Android-Response-Source";

    /**
     * Given each request URL in buildCall and again in NetworkInterceptor for every network
     * request, redirects included.
     */
    private final URLFilter urlFilter;
    /**
     * The proxy the caller asked for. null leaves the choice to the client, and usingProxy then
     * falls back to the proxy the interceptor saw.
     */
    private final Proxy requestedProxy;
    private final NetworkInterceptor networkInterceptor = new NetworkInterceptor();
    /**
     * Holds request headers until buildCall copies them into the Request. The setters refuse
     * changes once connected.
     */
    private final Headers.Builder requestHeaders = new Headers.Builder();

    /**
     * Built once by buildCall and reused by every later call; disconnect cancels it.
     */
    private OkHttpClient client;
    private Call call;
    private OutputStreamRequestBody requestBody;
    /**
     * response and callFailure are set under this object's monitor when the call is enqueued. Once
     * either is set, all getters answer from it.
     */
    private Response response;
    private Throwable callFailure;
    /**
     * Becomes true when a streamed body has started the call asynchronously. getResponse then
     * waits instead of executing.
     */
    private boolean enqueued;
    /**
     * Package-visible; set by NetworkInterceptor from the live connection, null until one is made.
     */
    Handshake handshake;

    public DidiHttpURLConnection(URL url, URLFilter urlFilter, Proxy proxy) {
        super(url);
        this.urlFilter = urlFilter;
        this.requestedProxy = proxy;
    }

    @Override
    public void connect() throws IOException {
        // Only builds the call; no network I/O happens until a response is asked for. A second
        // connect does nothing.
        if (connected) {
            return;
        }
        buildCall();
        connected = true;
    }

    @Override
    public void disconnect() {
        // Cancels the call and closes any response body it holds, releasing its resources.
        if (call != null) {
            call.cancel();
        }
        if (response != null && response.body() != null) {
            response.close();
        }
    }

    @Override
    public boolean usingProxy() {
        // The caller's proxy wins. Otherwise the proxy recorded by the interceptor is used, which
        // is null before a connection, so the answer is false.
        final Proxy proxy = requestedProxy != null ? requestedProxy : networkInterceptor.proxy;
        return proxy != null && proxy.type() != Proxy.Type.DIRECT;
    }

    @Override
    public InputStream getErrorStream() {
        // Gives the body only for codes of 400 and above. Any IOException, including a cached
        // failure, yields null instead of throwing.
        try {
            final Response r = getResponse();
            if (r.code() >= HTTP_BAD_REQUEST && r.body() != null) {
                return r.body().byteStream();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (!doInput) {
            throw new ProtocolException("This protocol does not support input");
        }
        final Response r = getResponse();
        // A 404, for example, throws FileNotFoundException naming the URL. The body is then read
        // through getErrorStream.
        if (r.code() >= HTTP_BAD_REQUEST) {
            throw new FileNotFoundException(url.toString());
        }
        return r.body().byteStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // buildCall may rethrow a cached failure. The body is null when the method takes none, for
        // example a GET with doOutput left false.
        final OutputStreamRequestBody body = (OutputStreamRequestBody) buildCall().request().body();
        if (body == null) {
            throw new ProtocolException("method does not support a request body: " + method);
        }
        // Only fixed-length or chunked bodies start the call here, since the call must read from
        // the pipe while the caller writes. Buffered bodies are sent later by getResponse. The
        // enqueued flag stops a second getOutputStream from enqueuing again.
        if (body instanceof StreamedRequestBody && !enqueued) {
            // The call runs while the caller writes into the pipe, so it starts now.
            enqueued = true;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // Runs on an OkHttp dispatcher thread. Setting the field under the monitor and
                    // calling notifyAll wakes getResponse if it is waiting.
                    synchronized (DidiHttpURLConnection.this) {
                        callFailure = e;
                        DidiHttpURLConnection.this.notifyAll();
                    }
                }

                @Override
                public void onResponse(Call c, Response r) {
                    synchronized (DidiHttpURLConnection.this) {
                        response = r;
                        DidiHttpURLConnection.this.notifyAll();
                    }
                }
            });
        }
        // getResponse closes the body before it reads the response, so a stream asked for after
        // that point is refused.
        if (body.isClosed()) {
            throw new ProtocolException("cannot write request body after response has been read");
        }
        return body.getOutputStream();
    }

    @Override
    public Permission getPermission() {
        // -1 means the URL names no port, so the scheme's default is used, for example 443 for
        // https.
        final int port = url.getPort() != -1 ? url.getPort() : HttpUrl.defaultPort(url.getProtocol());
        return new SocketPermission(url.getHost() + ":" + port, "connect, resolve");
    }

    @Override
    public String getHeaderField(int position) {
        try {
            final Headers headers = getHeaders();
            // Out-of-range positions return null rather than throwing. Positions count the two
            // extra entries from getHeaders.
            if (position < 0 || position >= headers.size()) {
                return null;
            }
            return headers.value(position);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getHeaderField(String fieldName) {
        try {
            // A null name returns the status line, for example "HTTP/1.1 200 OK", as
            // HttpURLConnection defines.
            return fieldName == null ? statusLine(getResponse()) : getHeaders().get(fieldName);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getHeaderFieldKey(int position) {
        try {
            final Headers headers = getHeaders();
            if (position < 0 || position >= headers.size()) {
                return null;
            }
            return headers.name(position);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        try {
            // The case-insensitive TreeMap groups repeated names under the first spelling seen.
            // Its values are copied into a LinkedHashMap because that comparator cannot take the
            // null key used for the status line.
            final Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            final Headers headers = getHeaders();
            for (int i = 0; i < headers.size(); i++) {
                List<String> values = map.get(headers.name(i));
                if (values == null) {
                    values = new ArrayList<>();
                    map.put(headers.name(i), values);
                }
                values.add(headers.value(i));
            }
            final Map<String, List<String>> result = new LinkedHashMap<>(map);
            result.put(null, Collections.singletonList(statusLine(getResponse())));
            // The map is read-only. Any failure gives an empty map instead of an exception.
            return Collections.unmodifiableMap(result);
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Unlike getRequestProperty, this throws once the call has been built.
        if (connected) {
            throw new IllegalStateException("Cannot access request header fields after connection is set");
        }
        return requestHeaders.build().toMultimap();
    }

    @Override
    public String getRequestProperty(String field) {
        return field == null ? null : requestHeaders.get(field);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        if (connected) {
            throw new IllegalStateException("Cannot set request property after connection is made");
        }
        // A null name throws. A null value is ignored without changing anything.
        if (field == null) {
            throw new NullPointerException("field == null");
        }
        if (newValue == null) {
            return;
        }
        // set replaces all earlier values for the name, while addRequestProperty appends. Both
        // pass the value through Util.toPrintableAscii first.
        requestHeaders.set(field, Util.toPrintableAscii(newValue));
    }

    @Override
    public void addRequestProperty(String field, String value) {
        if (connected) {
            throw new IllegalStateException("Cannot add request property after connection is made");
        }
        if (field == null) {
            throw new NullPointerException("field == null");
        }
        if (value == null) {
            return;
        }
        requestHeaders.add(field, Util.toPrintableAscii(value));
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // The Request is fixed in buildCall, so a later change to the method could never be sent.
        if (connected) {
            throw new ProtocolException("Cannot reset method once connected");
        }
        super.setRequestMethod(method);
    }

    @Override
    public int getResponseCode() throws IOException {
        return getResponse().code();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return getResponse().message();
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        super.setIfModifiedSince(newValue);
        // 0 means unset, which removes the header. Any other value is formatted as an HTTP date.
        if (ifModifiedSince != 0) {
            requestHeaders.set("If-Modified-Since", okhttp3.internal.http.HttpDate.format(new java.util.Date(ifModifiedSince)));
        } else {
            requestHeaders.removeAll("If-Modified-Since");
        }
    }

    private Headers getHeaders() throws IOException {
        final Response r = getResponse();
        // Builds a copy of the response headers with the two extra entries appended last. With 3
        // real headers, size is 5 and positions 3 and 4 are the extras.
        return r.headers().newBuilder()
                .add(SELECTED_PROTOCOL, r.protocol().toString())
                .add(RESPONSE_SOURCE, r.networkResponse() != null ? "NETWORK " + r.code() : "CACHE " + r.code())
                .build();
    }

    private static String statusLine(Response response) {
        // The protocol's text is upper-cased, so http/1.1 with 200 OK gives "HTTP/1.1 200 OK".
        return response.protocol().toString().toUpperCase() + " " + response.code() + " " + response.message();
    }

    private Call buildCall() throws IOException {
        // A cached failure is rethrown first, so after a failed call every later attempt fails the
        // same way. A non-IOException failure is wrapped.
        if (callFailure instanceof IOException) {
            throw (IOException) callFailure;
        } else if (callFailure != null) {
            throw new IOException(callFailure);
        }
        // Returns the existing call, so settings changed after the first build have no effect.
        if (call != null) {
            return call;
        }
        // Set here so the setters throw from now on, even when the call is built from
        // getOutputStream or a response getter rather than connect.
        connected = true;
        if (doOutput) {
            if (method.equals("GET")) {
                // Writing a body turns a GET into a POST, as HttpURLConnection does.
                method = "POST";
            } else if (!okhttp3.internal.http.HttpMethod.permitsRequestBody(method)) {
                // For example, doOutput with HEAD fails here, since HEAD takes no body.
                throw new ProtocolException(method + " does not support writing");
            }
        }
        // The default agent is added only when the caller set none.
        if (requestHeaders.get("User-Agent") == null) {
            requestHeaders.add("User-Agent", defaultUserAgent());
        }

        final HttpUrl httpUrl = HttpUrl.get(url.toString());
        OutputStreamRequestBody body = null;
        // Only methods that permit a body get one. A missing Content-Type defaults to form
        // encoding.
        if (okhttp3.internal.http.HttpMethod.permitsRequestBody(method)) {
            final String contentType = requestHeaders.get("Content-Type");
            if (contentType == null) {
                requestHeaders.add("Content-Type", "application/x-www-form-urlencoded");
            }
            // A streamed body is chosen when a fixed length or a chunk size was set, otherwise a
            // buffered one. The length comes from the fixed length first, then from a
            // Content-Length header (a non-numeric one makes parseLong throw), else -1 for
            // unknown.
            final boolean stream = fixedContentLength != -1L || chunkLength > 0;
            long contentLength = -1L;
            final String contentLengthString = requestHeaders.get("Content-Length");
            if (fixedContentLength != -1L) {
                contentLength = fixedContentLength;
            } else if (contentLengthString != null) {
                contentLength = Long.parseLong(contentLengthString);
            }
            body = stream ? new StreamedRequestBody(contentLength) : new BufferedRequestBody(contentLength);
            // Writing to the body times out after the read timeout, because getWriteTimeoutMillis
            // returns it.
            body.getTimeout().timeout(getWriteTimeoutMillis(), TimeUnit.MILLISECONDS);
        }

        final Request request = Hook.withHookTag(new Request.Builder()
                .url(httpUrl)
                .headers(requestHeaders.build())
                .method(method, body)
                .build());
        // Checks the final request URL once before the client is built. NetworkInterceptor checks
        // each request again on the wire.
        if (urlFilter != null) {
            urlFilter.filter(request.url().url());
        }

        // Timeouts are in milliseconds, and one instance flag drives both redirect settings.
        OkHttpClient.Builder clientBuilder = Hook.createHookedClient(networkInterceptor).newBuilder()
                .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(getInstanceFollowRedirects())
                .followSslRedirects(getInstanceFollowRedirects());
        if (requestedProxy != null) {
            clientBuilder.proxy(requestedProxy);
        }
        // With caching off, the client copy drops any cache it inherited.
        if (!getUseCaches()) {
            clientBuilder.cache(null);
        }
        // configureClient is applied last, so a subclass can override any setting made above.
        client = configureClient(clientBuilder).build();
        requestBody = body;
        call = client.newCall(request);
        return call;
    }

    /**
     * DidiHttpsURLConnection adds its TLS settings here.
     */
    OkHttpClient.Builder configureClient(OkHttpClient.Builder builder) {
        return builder;
    }

    private long getWriteTimeoutMillis() {
        return getReadTimeout();
    }

    private static String defaultUserAgent() {
        // Uses the http.agent system property, cleaned to printable ASCII, or "okhttp" when it is
        // unset.
        final String agent = System.getProperty("http.agent");
        return agent != null ? Util.toPrintableAscii(agent) : "okhttp";
    }

    /**
     * Synchronized with the enqueue callbacks. The order is: cached response, cached failure,
     * build the call, close the body, then wait or execute.
     */
    private synchronized Response getResponse() throws IOException {
        if (response != null) {
            return response;
        }
        if (callFailure != null) {
            if (callFailure instanceof IOException) {
                throw (IOException) callFailure;
            }
            throw new IOException(callFailure);
        }
        final Call c = buildCall();
        final OutputStreamRequestBody body = requestBody;
        // Closing the stream marks the body complete. A buffered body's bytes are then fixed, and
        // a streamed body's pipe ends so the call can finish.
        if (body != null && !body.isClosed()) {
            // The caller's writing ends here.
            body.getOutputStream().close();
        }
        if (enqueued) {
            // wait releases the monitor so the callback can store its result. The loop re-checks
            // after every wake-up. An interrupt restores the thread's flag and throws
            // InterruptedIOException.
            while (response == null && callFailure == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new java.io.InterruptedIOException();
                }
            }
            // Calls itself once more, which now returns the stored response or rethrows the stored
            // failure.
            return getResponse();
        }
        try {
            // Synchronous execution. The response or failure is cached so later getters never run
            // the call again, and a RuntimeException reaches the caller wrapped in an IOException.
            response = c.execute();
            return response;
        } catch (IOException e) {
            callFailure = e;
            throw e;
        } catch (RuntimeException e) {
            callFailure = e;
            throw new IOException(e);
        }
    }

    /**
     * A body kept in memory until the call is made; it can be sent again on a retry.
     */
    static final class BufferedRequestBody extends OutputStreamRequestBody {
        final Buffer buffer = new Buffer();
        /**
         * Stays -1 until prepareRequest measures the buffer.
         */
        long contentLength = -1L;

        BufferedRequestBody(long expectedContentLength) {
            setUpStream(buffer, expectedContentLength);
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Override
        public Request prepareRequest(Request request) throws IOException {
            // A request that already carries Content-Length passes through unchanged.
            if (request.header("Content-Length") != null) {
                return request;
            }
            // Closing ends writing before the buffer is measured. For example, 12 buffered bytes
            // give Content-Length: 12, and Transfer-Encoding is removed.
            getOutputStream().close();
            contentLength = buffer.size();
            return request.newBuilder()
                    .removeHeader("Transfer-Encoding")
                    .header("Content-Length", Long.toString(buffer.size()))
                    .build();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Copies without consuming, so the same bytes can be written again on a retry or a
            // redirect.
            buffer.copyTo(sink.buffer(), 0L, buffer.size());
        }
    }

    /**
     * A network interceptor: it records the connection's proxy and TLS handshake and lets the
     * request body set its length before the request is written.
     */
    final class NetworkInterceptor implements Interceptor {
        /**
         * Proxy of the most recent connection this interceptor saw; usingProxy reads it.
         */
        Proxy proxy;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (urlFilter != null) {
                urlFilter.filter(request.url().url());
            }
            // No connection is present in the chain when it runs as an application interceptor, so
            // proxy and handshake are only recorded on a real connection.
            if (chain.connection() != null) {
                proxy = chain.connection().route().proxy();
                handshake = chain.connection().handshake();
            }
            final RequestBody body = request.body();
            // Lets the body fix its length and headers before OkHttp writes the request.
            if (body instanceof OutputStreamRequestBody) {
                request = ((OutputStreamRequestBody) body).prepareRequest(request);
            }
            return chain.proceed(request);
        }
    }

    /**
     * Thrown in place of a RuntimeException or Error from the chain, so that callers of the
     * connection see an IOException.
     */
    static final class UnexpectedException extends IOException {
        /**
         * Catches Error and RuntimeException from the rest of the chain and rethrows them as this
         * IOException subtype.
         */
        static final Interceptor INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    return chain.proceed(chain.request());
                } catch (Error | RuntimeException e) {
                    throw new UnexpectedException(e);
                }
            }
        };

        /**
         * Keeps the original throwable as the cause so it stays visible to the caller.
         */
        UnexpectedException(Throwable cause) {
            super(cause);
        }
    }
}
