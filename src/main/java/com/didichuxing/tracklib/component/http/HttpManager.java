/*
 * Builds signed POST requests from BaseRequest objects, sends them through a shared RpcClient and
 * turns the JSON replies into listener callbacks. A send or upload entry point wraps the caller's
 * listener in buildParameters and hands the parameters to submitRequest. A pooled worker thread
 * then builds the URL, headers and body in buildRequest, and enqueueRequest passes the result to
 * rpcClient. The client callback reads the bytes, and handleResponse either calls the listener or
 * throws KOPException, which the callback turns into onFailure plus an error report. init must run
 * first; location, server-time offset and the pending id set are shared static state.
 */
package com.didichuxing.tracklib.component.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didichuxing.tracklib.ILocation;
import com.didichuxing.tracklib.cache.cache.CacheManager;
import com.didichuxing.tracklib.cache.cache.ICacheManager;
import com.didichuxing.tracklib.cache.retry.IRetryManager;
import com.didichuxing.tracklib.cache.retry.RetryManager;
import com.didichuxing.tracklib.common.Env;
import com.didichuxing.tracklib.component.http.kop.KOPBuilder;
import com.didichuxing.tracklib.component.http.listener.IHttpListener;
import com.didichuxing.tracklib.component.http.listener.SuccessHttpListener;
import com.didichuxing.tracklib.component.http.model.StreamBody;
import com.didichuxing.tracklib.component.http.model.request.BaseRequest;
import com.didichuxing.tracklib.component.http.model.request.KopTimeRequest;
import com.didichuxing.tracklib.component.http.model.response.KopTimeResponse;
import com.didichuxing.tracklib.component.log.LogUtil;
import com.didichuxing.tracklib.component.omega.OmegaHelper;
import com.didichuxing.tracklib.util.ApolloUtils;
import com.didichuxing.tracklib.util.L;
import com.didichuxing.tracklib.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求管理类
 */
public class HttpManager {

    public static final String TAG = "HttpManager";

    /**
     * Holds the application context set by init, so keeping it in a static field does not hold on
     * to an Activity. It is null until init runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * Stays null until init runs; enqueueRequest skips sending while it is null.
     */
    public static RpcClient<HttpRpcRequest, HttpRpcResponse> rpcClient;

    /**
     * 纬度
     */
    public static double lat;

    /**
     * 经度
     */
    public static double lng;

    /**
     * Core and maximum size are equal and the queue is unbounded, so the pool never runs more than
     * three threads and extra tasks wait in requestQueue.
     */
    public static final int CORE_POOL_SIZE = 3;
    public static final int MAX_POOL_SIZE = 3;
    public static final int KEEP_ALIVE_SECONDS = 30;
    public static final String OS_TYPE = "2";
    public static final String CLIENT_TYPE = "2";
    /**
     * Hands out tasks in compareTo order, smallest first, so a request with a lower getPriority
     * value runs before one with a higher value. Natural ordering needs Comparable tasks, which is
     * why submitRequest always wraps work in a PriorityRunnable.
     */
    public static final BlockingQueue<Runnable> requestQueue = new PriorityBlockingQueue<>();
    /**
     * Holds request ids from submitRequest until the worker has handed the request to rpcClient,
     * not until a reply arrives. A copy-on-write set lets caller threads and worker threads read
     * and change it at the same time.
     */
    public static final Set<String> pendingRequestIds
            = new CopyOnWriteArraySet<>();
    public static final ThreadFactory threadFactory
            = new ThreadFactory() {

        // Starts at 1, so threads are named "HttpManager #1", "HttpManager #2" and so on.
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "HttpManager #" + threadCounter.getAndIncrement());
        }
    };
    /**
     * Server time minus local time in milliseconds, written by syncKopTime and added in
     * getServerTime.
     */
    public static long timeOffset = 0;
    public static final ICacheManager cacheManager = CacheManager.getInstance();
    public static final IRetryManager retryManager = RetryManager.getInstance();
    public static ExecutorService executor;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                requestQueue,
                threadFactory
        );
        // Lets the three core threads exit after 30 idle seconds too, so an idle pool holds no
        // threads and creates new ones for the next request.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    public static abstract class PriorityRunnable implements Runnable,
            Comparable<PriorityRunnable> {

        public final BaseRequest baseRequest;

        public PriorityRunnable(BaseRequest baseRequest) {
            this.baseRequest = baseRequest;
        }

        /**
         * A runnable whose request is null sorts first. Otherwise priorities are compared
         * numerically, so priorities 1 and 5 give -1 and the priority-1 task leaves the queue
         * first.
         */
        @Override
        public int compareTo(HttpManager.PriorityRunnable other) {
            if (baseRequest == null) {
                return -1;
            }
            if (other == null || other.baseRequest == null) {
                return 1;
            }
            return baseRequest.getPriority() > other.baseRequest.getPriority() ? 1 :
                    baseRequest.getPriority() == other.baseRequest.getPriority() ? 0 : -1;
        }
    }

    /**
     * 构建 KOPBuilder 对象
     *
     * @param params 网络请求参数
     * @return KOPBuilder 对象
     */
    public static <T, K> KOPBuilder buildKopBuilder(Context context, @androidx.annotation.NonNull RequestParameters<T, K> params) {
        // Collects the query parameters that buildQuery later turns into the URL, including a
        // timestamp taken when the request is built on the worker thread, not when it was
        // submitted.
        KOPBuilder kopBuilder = new KOPBuilder();
        kopBuilder.putParam(KOPBuilder.API_NAME, params.api);
        kopBuilder.putParam(KOPBuilder.API_VERSION, params.apiVersion);
        kopBuilder.putParam(KOPBuilder.APP_KEY, Env.getAppKey());
        kopBuilder.putParam(KOPBuilder.APP_VERSION, WsgSecInfo.q(context));
        kopBuilder.putParam(KOPBuilder.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        kopBuilder.putParam(KOPBuilder.OS_TYPE, OS_TYPE);
        kopBuilder.putParam(KOPBuilder.OS_VERSION, WsgSecInfo.l0(context));
        // Only these five APIs get the fixed HW_ID value; every other API leaves it unset.
        switch (params.api) {
            case "pf.dss.endDistraction":
            case "pf.dss.reportCollision":
            case "pf.dss.heartbeatWithIMU":
            case "pf.dss.uploadRiskInfo":
            case "pf.dss.reportRiskBehavior":
                kopBuilder.putParam(KOPBuilder.HW_ID, "safeDriver");
                break;
            default:
                break;
        }
        kopBuilder.putParam(KOPBuilder.MOBILE_TYPE, WsgSecInfo.d0(context));
        kopBuilder.putParam(KOPBuilder.TTID, "-1");
        kopBuilder.addBody(params.body);
        // Only the multipart upload paths set cacheEnabled. For them, each stream is signed
        // through a b[...] wrapper around its sign value rather than its raw bytes, so key "img"
        // with sign value "abc" is signed as "b[abc]".
        if (params.cacheEnabled && params.streamBodies != null) {
            for (String key : params.streamBodies.keySet()) {
                kopBuilder.putSignParam(key, "b[" + params.streamBodies.get(key).getSignValue() + "]");
            }
        }
        return kopBuilder;
    }

    public static <R extends BaseRequest, N> RequestParameters<R, N> buildParameters(R baseRequest, final IHttpListener<N> httpListener, Type type) {
        // Copies the request into body and api, sets the listener wrapper and chooses the Gson
        // type used to parse the reply.
        RequestParameters<R, N> requestParameters = new RequestParameters<>();
        RequestParameters<R, N> params = requestParameters;
        R request = baseRequest;
        params.body = request;
        params.api = request.getApi();
        // Calls the caller's listener first, even when it is null the cleanup still runs. Success
        // then removes the request from the cache and failure hands it to the retry manager, both
        // only while ApolloUtils reports caching on.
        params.mListener = new IHttpListener<N>() {
            @Override
            public void onSuccess(N response) {
                IHttpListener<N> iHttpListener = httpListener;
                if (iHttpListener != null) {
                    iHttpListener.onSuccess(response);
                }
                if (ApolloUtils.isCacheEnabled()) {
                    HttpManager.getCacheManager().deleteRequests(baseRequest);
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                IHttpListener<N> iHttpListener = httpListener;
                if (iHttpListener != null) {
                    iHttpListener.onFailure(errorBean);
                }
                if (ApolloUtils.isCacheEnabled()) {
                    HttpManager.getRetryManager().cacheRequest(baseRequest);
                }
            }
        };
        params.delay = lat;
        params.interval = lng;
        // A null type falls back to ResponseBean<Void>, so the reply's data field is not kept;
        // sendRequest, the cached replays and uploadMultiData pass null here.
        if (type == null) {
            params.gsonType = new TypeToken<ResponseBean<Void>>() {
            }.getType();
        } else {
            params.gsonType = type;
        }
        return params;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the given one, which may be an Activity.
        appContext = context.getApplicationContext();
        // Creates the shared client with the "https" key from RpcServiceFactory.
        rpcClient = (new RpcServiceFactory(context)).getRpcClient("https");
    }

    public static HttpHeader[] buildHeaders() {
        List<HttpHeader> headers = new ArrayList<HttpHeader>();
        headers.add(new SimpleHttpHeader("Cache-Control", "no-cache"));
        headers.add(new SimpleHttpHeader("Accept", "*/*"));
        Map<String, String> extendMap = Env.getKopHeaders();
        // Extra headers from Env are appended after the two fixed ones, so a header with the same
        // name is sent twice rather than replaced.
        if (extendMap != null && extendMap.size() > 0) {
            for (Map.Entry<String, String> entry : extendMap.entrySet()) {
                headers.add(new SimpleHttpHeader(entry.getKey(), entry.getValue()));
            }
        }
        return headers.toArray(new HttpHeader[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T, K> HttpRpcRequest buildRequest(Context context, RequestParameters<T, K> parameters) {
        KOPBuilder kopBuilder = buildKopBuilder(context, parameters);
        // The signed query string is appended straight onto the base URL from Env.
        String url = Env.getKopUrl() + kopBuilder.buildQuery();
        L.logErrorTagged(TAG, "request url = " + url);
        HttpBody body = null;
        // The multipart paths send form fields plus byte or file parts; every other request sends
        // a single JSON-typed body.
        if (parameters.cacheEnabled) {
            MultiBody.Builder bodyBuilder = new MultiBody.Builder();
            Map<String, String> bodyMap = KOPBuilder.bodyToMap(parameters.body);
            // Flattens the request object into form fields through KOPBuilder.bodyToMap, one field
            // per map entry.
            for (String key : bodyMap.keySet()) {
                bodyBuilder.addField(key, bodyMap.get(key));
            }
            if (parameters.streamBodies != null) {
                for (String key : parameters.streamBodies.keySet()) {
                    StreamBody streamBody = parameters.streamBodies.get(key);
                    // A stream with an empty file name becomes a plain bytes part; one with a name
                    // becomes a file part carrying that name.
                    if (TextUtils.isEmpty(streamBody.getFileName())) {
                        bodyBuilder.addBytes(key, streamBody.getBytes());
                    } else {
                        bodyBuilder.addFile(key, streamBody.getBytes(), streamBody.getFileName());
                    }
                }
            }
            body = bodyBuilder.build();
        } else {
            // The JSON text is URL-encoded by encodeBody and sent with an application/json content
            // type, and is empty when the body is null.
            body = HttpBody.newInstance("application/json", encodeBody(parameters));
        }
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder()
                .addHeaders(buildHeaders())
                .post(url, body);
        // The tag is set only when one was given.
        if (!TextUtils.isEmpty(parameters.tag)) {
            builder.setTag(parameters.tag);
        }
        return builder.build();
    }

    public static <T, K> void enqueueRequest(@androidx.annotation.NonNull RequestParameters<T, K> parameters, HttpRpcRequest request) {
        // Marks the start time that handleResponse uses to log how long the call took.
        parameters.beginTime = System.currentTimeMillis();
        // With no client the request is dropped without any listener callback, although
        // submitRequest still removes its pending id.
        if (rpcClient != null) {
            LogUtil.logFeature(LogUtil.TAG_NETWORK, "addRequestQueue", "start request:" + request.getUrl());
            rpcClient.newRpc(request).enqueue(createCallback(parameters));
        }
    }

    public static <T, K> Rpc.Callback<HttpRpcRequest, HttpRpcResponse> createCallback(@androidx.annotation.NonNull final RequestParameters<T, K> parameters) {
        return new Rpc.Callback<HttpRpcRequest, HttpRpcResponse>() {
            @Override
            public void onFailure(HttpRpcRequest rpc, IOException e) {
                // A KOPException keeps its own api, code and message, while any other IOException
                // reaches the listener as code -999 and is reported with network code -1000. With
                // no listener, every failure is reported as a network error.
                IHttpListener<K> listener = parameters.mListener;
                if (listener != null) {
                    if (e instanceof KOPException) {
                        KOPException exception = (KOPException) e;
                        listener.onFailure(new ErrorBean(exception.api, exception.code, exception.msg));
                        reportError(exception.code, e, parameters.api);
                    } else {
                        listener.onFailure(new ErrorBean(parameters.api, -999, e.getMessage()));
                        reportFailure(e, parameters.api);
                    }
                } else {
                    reportFailure(e, parameters.api);
                }
            }

            @Override
            public void onSuccess(HttpRpcResponse rpc) {
                // Any response the client delivers arrives here whatever its HTTP status. Success
                // or failure is decided by the body's code field in handleResponse.
                byte[] bytes = readResponseBytes(rpc);
                if (bytes != null) {
                    try {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        handleResponse(new String(bytes), parameters);
                    } catch (KOPException e) {
                        // Parse errors and non-200 body codes thrown by handleResponse go through
                        // the same failure path as transport errors, with a null request.
                        onFailure(null, e);
                    }
                } else {
                    // Unreadable content gets code -3, separate from -1 for an empty string and -2
                    // for text that will not parse.
                    onFailure(null, new KOPException(-3, "Response is empty.", parameters.api));
                }
            }
        };
    }

    public static byte[] readResponseBytes(HttpRpcResponse rpc) {
        byte[] bytes = null;
        // Stays -2000 when getStatus itself throws, so the tracked error shows whether a status
        // was ever read.
        int status = -2000;
        try {
            status = rpc.getStatus();
            // Reads the whole entity through a 512-byte buffer; any failure returns null, which
            // the caller reports as code -3.
            bytes = Utils.readAllBytes(rpc.getEntity().getContent(), new byte[512]);
        } catch (IOException e) {
            L.logTaggedThrowable(TAG, "[retrieveResponse] io error", e);
            OmegaHelper.trackHttpError(status, "io error");
            return null;
        } catch (Exception e) {
            L.logTaggedThrowable(TAG, "[retrieveResponse] error when parse response", e);
            OmegaHelper.trackHttpError(status, "parsing error");
            return null;
        }
        return bytes;
    }

    public static <T, K> void handleResponse(String result, @androidx.annotation.NonNull RequestParameters<T, K> params) throws KOPException {
        if (TextUtils.isEmpty(result)) {
            throw new KOPException(-1, "Response is empty.", params.api);
        }
        Gson gson = new Gson();
        L.logErrorTagged(TAG, "Request complete.  Api:" + params.api + "  Time:" + (System.currentTimeMillis() - params.beginTime) + "  Request Body:" + gson.toJson(params.body));
        ResponseBean<K> response = null;
        try {
            // A parse exception is only logged, leaving response null so the ErrorBean fallback
            // below runs.
            response = gson.fromJson(result, params.gsonType);
        } catch (Exception e) {
            L.logTaggedThrowable(TAG, "[onHttpSuccess] error when parsing response", e);
        }
        if (response == null) {
            ErrorBean error;
            // A null parse result, for example the JSON text null, throws a NullPointerException
            // when apiName is set. It is caught and becomes code -2.
            try {
                error = gson.fromJson(result, ErrorBean.class);
                error.apiName = params.api;
            } catch (Exception e) {
                throw new KOPException(-2, "Response can not be parsed to json.", params.api);
            }
            // A reply with code 200 that did not fit gsonType still counts as success, with null
            // data. This branch does not call reportHttpSuccess.
            if (error.code != 200) {
                throw new KOPException(error.code, error.msg, params.api);
            } else {
                IHttpListener<K> listener = params.mListener;
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        } else {
            L.logTagged(TAG, "[onHttpSuccess] response api = " + params.api + ", result: " + result);
            // A parsed reply with any code other than 200, such as 401, becomes KOPException(401,
            // msg) and reaches onFailure.
            if (response.code != 200) {
                throw new KOPException(response.code, response.msg, params.api);
            }
            IHttpListener<K> listener = params.mListener;
            if (listener != null) {
                listener.onSuccess(response.data);
            }
            // Success is tracked only after the listener has returned.
            reportHttpSuccess(params.api);
        }
    }

    public static <T, K> String encodeBody(@androidx.annotation.NonNull RequestParameters<T, K> parameters) {
        // Returns an empty string for a null body or when serialising or encoding throws.
        if (parameters.body != null) {
            Gson gson = new Gson();
            try {
                return URLEncoder.encode(gson.toJson(parameters.body), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.logTaggedThrowable(TAG, "[buildBody] unsupported encoding", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static <R extends BaseRequest, T, K> void submitRequest(@androidx.annotation.NonNull final R request, @androidx.annotation.NonNull final RequestParameters<T, K> parameters) {
        // The id is added before execute, so isPending already returns true when this method
        // returns.
        pendingRequestIds.add(request.getRequestId());
        executor.execute(new PriorityRunnable(request) {
            @Override
            public void run() {
                // Building the request runs on the pool thread, so serialising and signing stay
                // off the caller's thread.
                HttpRpcRequest httpRequest = buildRequest(getContext(), parameters);
                enqueueRequest(parameters, httpRequest);
                // Runs once the request is queued in rpcClient, so a pending id says nothing about
                // whether a reply has come.
                pendingRequestIds.remove(request.getRequestId());
            }
        });
    }

    /**
     * 发送网络请求
     *
     * @param baseRequest 请求体
     */
    public static <R extends BaseRequest> void sendRequest(R baseRequest) {
        // No listener, the default Void type and no version override.
        performRequest(baseRequest, null, null, null, false);
    }

    public static <R extends BaseRequest, N> void sendRequestTyped(R baseRequest, IHttpListener<N> httpListener, Type type) {
        performRequest(baseRequest, httpListener, type, null, false);
    }

    public static <R extends BaseRequest, N> void performRequest(
            R baseRequest, IHttpListener<N> httpListener, Type type, String apiVersion, boolean isCache) {
        RequestParameters<R, N> params = buildParameters(baseRequest, httpListener, type);
        // An empty or null version leaves the default from RequestParameters untouched.
        if (!TextUtils.isEmpty(apiVersion)) {
            params.apiVersion = apiVersion;
        }
        submitRequest(baseRequest, params);
        // The cache copy is saved after the request is submitted. Replays pass isCache true, so a
        // request sent from the cache is not saved again.
        if (baseRequest.isSupportCache() && !isCache && ApolloUtils.isCacheEnabled()) {
            getCacheManager().saveRequest(baseRequest);
        }
    }

    public static <R extends BaseRequest, N> void sendRequestVersioned(R baseRequest, IHttpListener<N> httpListener, Type type, String apiVersion) {
        performRequest(baseRequest, httpListener, type, apiVersion, false);
    }

    public static <R extends BaseRequest, N> void performRequestCached(R request, IHttpListener<N> httpListener, boolean fromCache) {
        performRequest(request, httpListener, null, null, fromCache);
    }

    public static <R extends BaseRequest, N> void uploadMultiData(R request, Map<String, StreamBody> streamDataMap) {
        uploadMultiDataInternal(request, streamDataMap, null, null, false);
    }

    public static <R extends BaseRequest, N> void uploadMultiDataTyped(R request, Map<String, StreamBody> streamDataMap, IHttpListener<N> httpListener, Type type) {
        uploadMultiDataInternal(request, streamDataMap, httpListener, type, false);
    }

    public static <R extends BaseRequest, N> void uploadMultiDataInternal(
            R request, Map<String, StreamBody> streamDataMap, IHttpListener<N> httpListener, Type type, boolean fromCache) {
        RequestParameters<R, N> params = buildParameters(request, httpListener, type);
        // Setting cacheEnabled selects the multipart body in buildRequest and the b[...] sign
        // params in buildKopBuilder.
        params.cacheEnabled = true;
        params.streamBodies = streamDataMap;
        submitRequest(request, params);
        if (request.isSupportCache() && !fromCache && ApolloUtils.isCacheEnabled()) {
            // Stores the stream map together with the request so a later replay can resend the
            // same parts.
            getCacheManager().insertRequest(request, streamDataMap);
        }
    }

    public static <R extends BaseRequest, N> void uploadMultiDataVersioned(R request, Map<String, StreamBody> streamDataMap, IHttpListener<N> httpListener, Type type, boolean fromCache, String apiVersion) {
        RequestParameters<R, N> params = buildParameters(request, httpListener, type);
        params.cacheEnabled = true;
        params.streamBodies = streamDataMap;
        // Unlike performRequest, the version is assigned even when it is null or empty.
        params.apiVersion = apiVersion;
        submitRequest(request, params);
        if (request.isSupportCache() && !fromCache && ApolloUtils.isCacheEnabled()) {
            getCacheManager().insertRequest(request, streamDataMap);
        }
    }

    public static <R extends BaseRequest, N> void uploadMultiDataCached(R request, Map<String, StreamBody> streamDataMap, IHttpListener<N> httpListener, boolean fromCache) {
        uploadMultiDataInternal(request, streamDataMap, httpListener, null, fromCache);
    }

    /**
     * 上报HTTP请求失败
     */
    public static void onHttpFailure(int code, Throwable throwable, String api) {
        // The message stays null when no throwable is given, and the error is still reported.
        String msg = null;
        if (throwable != null) {
            msg = throwable.getMessage();
            L.logTaggedThrowable(TAG, "[onHttpFailure]", throwable);
        }
        reportHttpError(code, msg, api);
    }

    public static void reportError(int code, Throwable exception, String api) {
        onHttpFailure(code, exception, api);
    }

    public static void reportFailure(Throwable exception, String api) {
        // Network-level failures always carry code -1000 through onNetworkError.
        onNetworkError(exception, api);
    }

    /**
     * 上报网络错误
     */
    public static void onNetworkError(Throwable throwable, String api) {
        onHttpFailure(-1000, throwable, api);
    }

    /**
     * 上报网络请求失败
     */
    public static void reportHttpError(int errno, String err, String api) {
        // Sends the error to tracking first, then writes it to the network feature log.
        OmegaHelper.trackHttpError(errno, err, api);
        LogUtil.logFeature(LogUtil.TAG_NETWORK, "reportHttpError", "'\n' request error:"
                + api + "'\n' errorCode:" + errno + " '\n'msg:" + err);
    }

    /**
     * 上报网络请求成功
     */
    public static void reportHttpSuccess(String api) {
        OmegaHelper.trackHttpSuccess(api);
        LogUtil.logFeature(LogUtil.TAG_NETWORK, "reportHttpSuccess", "request success:" + api);
    }

    /**
     * 同步服务器时间
     *
     * @param httpListener 请求回调
     */
    public static void syncKopTime(final IHttpListener<KopTimeResponse> httpListener) {
        // Asks the server for its clock with API version "1.0" and parses the data as
        // KopTimeResponse.
        KopTimeRequest kopTimeRequest = new KopTimeRequest();
        Type type = new TypeToken<ResponseBean<KopTimeResponse>>() {
        }.getType();
        sendRequestVersioned(kopTimeRequest, new SuccessHttpListener<KopTimeResponse>() {
            @Override
            public void onSuccess(KopTimeResponse kopTimeResponse) {
                // The offset changes only when the clocks differ by more than 1000 ms. Server
                // 1,005,000 against local 1,000,000 gives an offset of 5000, while a 600 ms gap
                // keeps the old offset.
                if (Math.abs(kopTimeResponse.time - System.currentTimeMillis()) > 1000) {
                    setTimeOffset(kopTimeResponse.time - System.currentTimeMillis());
                }
                // Tracks the offset after every successful sync, whether it changed or not.
                OmegaHelper.trackKopTime(getTimeOffset());
                if (httpListener != null) {
                    httpListener.onSuccess(kopTimeResponse);
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                super.onFailure(errorBean);
                if (httpListener != null) {
                    httpListener.onFailure(errorBean);
                }
            }
        }, type, "1.0");
    }

    public static long getServerTime() {
        // Shifts local time by the last synced offset, so an offset of 5000 turns local 2,000,000
        // into 2,005,000.
        return System.currentTimeMillis() + timeOffset;
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Returns the value just stored so a caller can chain it.
     */
    public static long setTimeOffset(long timeOffset) {
        HttpManager.timeOffset = timeOffset;
        return timeOffset;
    }

    public static boolean isPending(String requestId) {
        // True only between submitRequest and the moment the worker hands the request to
        // rpcClient.
        return pendingRequestIds.contains(requestId);
    }

    /**
     * 更新位置
     *
     * @param location 位置
     */
    public static void updateLocation(ILocation location) {
        // A null location keeps the previous coordinates.
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
    }

    public static ICacheManager getCacheManager() {
        return cacheManager;
    }

    public static IRetryManager getRetryManager() {
        return retryManager;
    }
}
