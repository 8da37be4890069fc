/*
 * Turns the annotated methods of an interface into asynchronous HTTP calls. newRpcService picks a
 * client by the base URL's scheme and returns a proxy; each method call goes to call(). call()
 * reads @Post or @Get, @Path, the parameter annotations, @Interception and @Retry, builds one
 * HttpRpcRequest and enqueues it. A RetryingCallback sends the request again on transport failure.
 * A response is checked, deserialized and handed to the method's Callback, on the main thread when
 * @TargetThread asks for MAIN.
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.util.TypeResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes RPC clients (through the RpcClientFactory providers in ServiceRegistry, by URL scheme) and
 * RPC services: an interface that extends RpcService becomes a proxy whose methods send HTTP
 * requests as their annotations describe, and answer through the Callback passed last.
 */
public class RpcServiceFactory {

    /**
     * Bound to the main looper once for the class, so deliver can post MAIN callbacks from any
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public RpcServiceFactory(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @param scheme a URL scheme such as "http" or "https"
     * @throws IllegalArgumentException when no registered factory supports the scheme
     */
    public HttpRpcClient getRpcClient(String scheme) {
        // Factories are asked in ServiceLoader order (ascending priority), and each factory's
        // schemes in its own order. The first case-insensitive match wins, so "HTTPS" finds a
        // factory that lists "https". A new client is built on each call.
        for (RpcClientFactory factory : ServiceLoader.load(RpcClientFactory.class)) {
            for (String supported : factory.getSupportedSchemes()) {
                if (supported.equalsIgnoreCase(scheme)) {
                    return (HttpRpcClient) factory.newRpcClient(mContext);
                }
            }
        }
        throw new IllegalArgumentException("No RpcClientFactory for scheme " + scheme);
    }

    @SuppressWarnings("unchecked")
    public <T extends RpcService> T newRpcService(final Class<T> service, final String baseUrl) {
        final String scheme = baseUrl != null && baseUrl.contains(":") ? baseUrl.substring(0, baseUrl.indexOf(':')) : "https";
        // The client is resolved once, when the service is made, so every method of the proxy
        // shares it. An unsupported scheme throws here, not when a method is called.
        final HttpRpcClient client = getRpcClient(scheme);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared by Object (equals, hashCode, toString) run on the handler
                // itself and never become requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // The proxy passes null args for a method without parameters; an empty array lets
                // call loop over them without a null check.
                return call(client, service, baseUrl, method, args == null ? new Object[0] : args);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object call(HttpRpcClient client, Class<?> service, String baseUrl, Method method, Object[] args) throws IOException {
        final Post post = method.getAnnotation(Post.class);
        final Get get = method.getAnnotation(Get.class);
        // Any method without @Post is sent as GET, including one with neither annotation. Only
        // @Post supplies a content type.
        final HttpMethod httpMethod = post != null ? HttpMethod.POST : HttpMethod.GET;
        final String contentType = post != null ? post.contentType() : "";
        final String[] headers = post != null ? post.headers() : get != null ? get.headers() : new String[0];

        // LinkedHashMap keeps the parameters' declaration order in the query string.
        final Map<String, Object> query = new LinkedHashMap<>();
        Map<String, Object> bodyParams = null;
        Object body = null;
        RpcService.Callback callback = null;
        ThreadType targetThread = ThreadType.WORKER;
        Type callbackType = null;

        final Annotation[][] annotations = method.getParameterAnnotations();
        final Type[] parameterTypes = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            final Object arg = args[i];
            // The callback is found by its runtime type, not its position. Its declared type is
            // kept so the value type can be read from it, and a @TargetThread on that parameter
            // picks the delivery thread. If several arguments are callbacks, the last one is used.
            if (arg instanceof RpcService.Callback) {
                callback = (RpcService.Callback) arg;
                callbackType = parameterTypes[i];
                for (Annotation a : annotations[i]) {
                    if (a instanceof TargetThread) {
                        targetThread = ((TargetThread) a).value();
                    }
                }
                continue;
            }
            // A parameter with neither annotation is ignored. One that carries both annotations is
            // used for both the query and the body.
            for (Annotation a : annotations[i]) {
                if (a instanceof QueryParameter) {
                    putParameter(query, ((QueryParameter) a).value(), arg);
                } else if (a instanceof BodyParameter) {
                    final String name = ((BodyParameter) a).value();
                    // An unnamed @BodyParameter that is not a Map becomes the whole body. An
                    // unnamed Map, or any named value, goes into bodyParams, with a Map's entries
                    // merged in by key.
                    if (name.isEmpty() && !(arg instanceof Map)) {
                        body = arg;
                    } else {
                        if (bodyParams == null) {
                            bodyParams = new LinkedHashMap<>();
                        }
                        putParameter(bodyParams, name, arg);
                    }
                }
            }
        }
        // A whole-body object takes precedence. When one is given, POST does not send the named
        // body parameters, though GET still moves them into the query below.
        if (body == null) {
            body = bodyParams;
        }

        final HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder();
        for (String header : headers) {
            // Headers are "Name: value" strings, and both sides are trimmed, so " X-Id : 7" gives
            // name "X-Id" and value "7". An entry with no colon, or nothing before it, is dropped.
            final int colon = header.indexOf(':');
            if (colon > 0) {
                builder.addHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        }
        if (httpMethod == HttpMethod.GET) {
            // GET has no body, so body parameters are folded into the query after the query
            // parameters. A key found in both keeps its query position but takes the body value.
            if (bodyParams != null) {
                query.putAll(bodyParams);
            }
            builder.setMethod(HttpMethod.GET, null);
        } else {
            // The body is serialized now, before the request is built; it is null here when no
            // parameter carried @BodyParameter.
            builder.setMethod(HttpMethod.POST, serialize(method, contentType, body));
        }
        final Path path = method.getAnnotation(Path.class);
        // The path is joined to the base URL first, and the query is appended to the result.
        builder.setUrl(appendQuery(joinUrl(baseUrl, path == null ? "" : path.value()), query));

        final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = new ArrayList<>();
        // Interface-level interceptors come before method-level ones in the list handed to the
        // client.
        addInterceptors(interceptors, service.getAnnotation(Interception.class));
        addInterceptors(interceptors, method.getAnnotation(Interception.class));

        // A method's @Retry overrides the interface's; with neither, the request is sent once.
        final Retry retry = method.getAnnotation(Retry.class) != null ? method.getAnnotation(Retry.class) : service.getAnnotation(Retry.class);
        // The deserializer is built before sending, so a failure to create it throws from the
        // proxy call rather than inside the callback.
        final Deserializer<?> deserializer = newDeserializer(method, callbackType, callback);
        final HttpRpcRequest request = builder.build();
        final HttpRpc rpc = client.newRpc(request, interceptors);
        final RpcService.Callback finalCallback = callback;
        final ThreadType finalThread = targetThread;
        // The same RetryingCallback object is enqueued for every attempt, so its counter runs down
        // across them: @Retry(2) allows at most three sends.
        rpc.enqueue(new RetryingCallback(client, request, interceptors, retry == null ? 0 : retry.value()) {
            @Override
            void onResponse(HttpRpcResponse response) {
                try {
                    // An unsuccessful status becomes an IOException with the status and reason, so
                    // the caller sees it through onFailure. It is not retried, because only
                    // failures that reach RetryingCallback.onFailure are retried.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.getStatus() + " " + response.getReason());
                    }
                    final HttpEntity entity = response.getEntity();
                    // A response without an entity is delivered as a success with a null value.
                    final Object value = entity == null ? null : entity.getContent(deserializer);
                    deliver(finalCallback, finalThread, value, null);
                } catch (IOException e) {
                    deliver(finalCallback, finalThread, null, e);
                } catch (RuntimeException e) {
                    // Runtime exceptions from reading the content are wrapped, so the callback
                    // still gets exactly one onFailure.
                    deliver(finalCallback, finalThread, null, new IOException(e.getMessage(), e));
                }
            }

            @Override
            void onError(IOException e) {
                deliver(finalCallback, finalThread, null, e);
            }
        });
        // A method whose declared return type can hold an HttpRpc receives this request object;
        // for a void method the value is discarded.
        return rpc;
    }

    /**
     * Retries a failed transport up to the @Retry count, then hands the result on.
     */
    private abstract static class RetryingCallback implements HttpRpc.Callback {
        private final HttpRpcClient mClient;
        /**
         * The built request and interceptors are kept so that each retry sends the same request,
         * not the one passed to onFailure.
         */
        private final HttpRpcRequest mRequest;
        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;
        private int mRetriesLeft;

        RetryingCallback(HttpRpcClient client, HttpRpcRequest request, List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors, int retries) {
            mClient = client;
            mRequest = request;
            mInterceptors = interceptors;
            mRetriesLeft = retries;
        }

        @Override
        public void onSuccess(HttpRpcResponse response) {
            onResponse(response);
        }

        @Override
        public void onFailure(HttpRpcRequest request, IOException e) {
            // Each transport failure uses up one retry; once none are left, the error goes to
            // onError.
            if (mRetriesLeft > 0) {
                mRetriesLeft--;
                // Each attempt gets a new HttpRpc from the client, with this same callback.
                mClient.newRpc(mRequest, mInterceptors).enqueue(this);
            } else {
                onError(e);
            }
        }

        abstract void onResponse(HttpRpcResponse response);

        abstract void onError(IOException e);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(final RpcService.Callback callback, ThreadType thread, final Object value, final IOException error) {
        // A call made without a callback simply drops its result.
        if (callback == null) {
            return;
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(value);
                }
            }
        };
        // MAIN posts the result to the main looper; any other thread type runs it on the thread
        // that delivered the response.
        if (thread == ThreadType.MAIN) {
            sMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @SuppressWarnings("unchecked")
    private static void putParameter(Map<String, Object> map, String name, Object value) {
        // An unnamed Map is merged entry by entry, with keys turned into strings, so key 1 becomes
        // "1". An unnamed value that is not a Map, including null, adds nothing.
        if (name.isEmpty() && value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (!name.isEmpty()) {
            // A later parameter with the same name replaces the earlier value but keeps its
            // position in the map.
            map.put(name, value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static HttpEntity serialize(Method method, String contentType, Object body) throws IOException {
        final Serialization serialization = method.getAnnotation(Serialization.class);
        final MimeType mimeType = MimeType.parse(contentType);
        final Serializer serializer;
        // The serializer is chosen in order: a @Serialization class first, then Gson when the
        // content type's subtype is json, and form encoding for anything else, including no
        // content type.
        if (serialization != null) {
            // A serializer class that has a (MimeType) constructor gets the parsed content type;
            // otherwise its no-argument constructor is used.
            serializer = newInstance(serialization.value(), MimeType.class, mimeType);
        } else if (mimeType != null && "json".equals(mimeType.getSubtype())) {
            serializer = new GsonSerializer();
        } else {
            serializer = new FormSerializer();
        }
        // A multipart serializer builds the body itself from a Map; a body that is not a Map is
        // passed as null.
        if (serializer instanceof MultipartSerializer) {
            return ((MultipartSerializer) serializer).toBody(body instanceof Map ? (Map) body : null);
        }
        // The stream from any other serializer is copied fully into memory, and it is closed even
        // if reading fails.
        final InputStream in = serializer.serialize(body);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        MimeType type = mimeType;
        // Without a content type, the type follows the serializer: form-urlencoded for
        // FormSerializer, JSON for any other, including a custom @Serialization class.
        if (type == null) {
            type = serializer instanceof FormSerializer ? MimeType.APPLICATION_X_WWW_FORM_URLENCODED : MimeType.APPLICATION_JSON;
        }
        return HttpBody.newInstance(type, out.toByteArray());
    }

    @SuppressWarnings("rawtypes")
    private static Deserializer<?> newDeserializer(Method method, Type callbackType, Object callback) {
        // The value type is the T of the parameter's Callback<T>, so Callback<UserResult> gives
        // UserResult.
        Type valueType = callbackType == null ? null : TypeResolver.resolve(callbackType, RpcService.Callback.class, 0);
        if (!(valueType instanceof Class || valueType instanceof ParameterizedType) && callback != null) {
            // The declared type leaves it open (a type variable): read it from the callback's class.
            valueType = TypeResolver.resolve(callback.getClass(), RpcService.Callback.class, 0);
        }
        // If neither source gives a class or parameterized type, Object is used, and Gson then
        // maps the body to generic maps, lists and primitives.
        if (!(valueType instanceof Class || valueType instanceof ParameterizedType)) {
            valueType = Object.class;
        }
        final Deserialization deserialization = method.getAnnotation(Deserialization.class);
        // A @Deserialization class gets the resolved type through its (Type) constructor when it
        // has one.
        if (deserialization != null) {
            return newInstance(deserialization.value(), Type.class, valueType);
        }
        // A String callback gets the raw body text; any other type is parsed by Gson into
        // valueType.
        if (valueType == String.class) {
            return new StringDeserializer();
        }
        return new GsonDeserializer<>(valueType);
    }

    /**
     * Builds the class with its (argType) constructor when it has one, else with its no-argument
     * constructor.
     */
    private static <T> T newInstance(Class<T> cls, Class<?> argType, Object arg) {
        try {
            try {
                // getConstructor only finds public constructors. Any failure, such as a missing
                // no-argument constructor or one that throws, becomes an IllegalStateException.
                return cls.getConstructor(argType).newInstance(arg);
            } catch (NoSuchMethodException e) {
                return cls.getConstructor().newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addInterceptors(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> list, Interception interception) {
        if (interception == null) {
            return;
        }
        for (Class<? extends RpcInterceptor> cls : interception.value()) {
            // Each interceptor is built anew for every call, with a (Void) constructor if it has
            // one, else its no-argument constructor.
            list.add(newInstance(cls, Void.class, null));
        }
    }

    static String joinUrl(String baseUrl, String path) {
        if (path == null || path.isEmpty()) {
            return baseUrl;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        final String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    static String appendQuery(String url, Map<String, Object> query) throws IOException {
        if (query.isEmpty()) {
            return url;
        }
        final StringBuilder sb = new StringBuilder(url);
        // The separator starts as '&' when the URL already has a query, so "/x?a=1" with {b: 2}
        // gives "/x?a=1&b=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            // Null values are left out entirely rather than sent as "null", and the separator
            // stays as it was.
            if (entry.getValue() == null) {
                continue;
            }
            // Keys and values are form-encoded in UTF-8 after String.valueOf, so {q: "a b"}
            // becomes "q=a+b".
            sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }
}
