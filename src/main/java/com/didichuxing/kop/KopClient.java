/*
 * Gives Android callers signed HTTP calls to an API gateway. Each call is packed into a
 * RequestParameters, signed by KOPBuilder into a query string and sent as a JSON POST, a multipart
 * POST or a raw GET/PUT through one shared RpcClient. JSON and header-list calls are built on a
 * single-thread executor, so request building, including the signed timestamp, happens off the
 * caller thread and in submission order. Responses are parsed with Gson into a ResponseBean and
 * routed by its code to either an IHttpListener or an IHttpListenerForMsgTransmission.
 * Configuration goes through Builder, which must set every field before initRpcClient builds the
 * RPC client.
 */
package com.didichuxing.kop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.MultipartBody;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.kop.encoding.KOPBuilder;
import com.didichuxing.kop.encoding.KOPDSUtil;
import com.didichuxing.kop.encoding.KopDS;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.didichuxing.kop.utils.LogUtil;
import com.didichuxing.kop.utils.Utils;
import com.didichuxing.kop.utils.gson.KopGsonUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.reflect.TypeUtils;

/**
 * Holds one client's configuration and the shared RpcClient. Many overloaded entry points from
 * IKop reduce to a few core paths: sendWithParams, sendMultiWithParams, sendMsgWithParams,
 * sendMsgMultiWithParams, uploadFile, fetchBytes and putBytes.
 */
public class KopClient implements IKop {

    public static final String TAG = "KopClient";

    /**
     * Timeout in milliseconds, 10 000 by default. It is applied to connect, read and write only
     * when initRpcClient runs, so later changes to it do not reach an existing RpcClient.
     */
    public long timeout = 10 * 1000;
    public Context mContext;
    /**
     * Stays null until initRpcClient runs. sendRequest, fetchBytes and putBytes check for null and
     * then send nothing, and no listener is called.
     */
    public RpcClient<HttpRpcRequest, HttpRpcResponse> mKopRpcClient;

    public String appKey;
    public String appSecret;
    public String baseUrl;

    public double latitude;
    public double longitude;

    /**
     * Consulted on every request at build time for extra signed parameters and for userId and
     * userRole when a token is present.
     */
    public ParamsGetter paramsGetter;
    /**
     * Supplies global headers on every request. Per-request headers with the same key take
     * precedence over them.
     */
    public HeaderGetter headerGetter;

    /**
     * Passed to RpcServiceFactory.getRpcClient to choose the underlying client.
     */
    public String scheme = "https";

    /**
     * With a single thread, queued requests are built one at a time in submission order. After
     * destroy shuts it down, the enqueue methods drop new requests silently.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final String HEADER_RID = "didi-header-rid";

    /**
     * Field initializers run before the constructor body, so this default factory is created for
     * every instance, including when Builder later replaces it.
     */
    public SSLSocketFactory sslSocketFactory = createSslSocketFactory();
    /**
     * Signed into every request. A client built without a ttid sends "-1".
     */
    public String ttid = "-1";
    public String lang;
    public String ssoAppId;
    public String subAuthType;
    /**
     * Static, so Builder.build with a signVersion changes it for every KopClient in the process,
     * not just the one being built.
     */
    public static String kopSignVersion = "1.0";
    public static final String PROTOCOL_VERSION = "2";

    /**
     * Private, so instances come only from Builder.build or the deprecated create. Both call
     * initClient after the fields are set.
     */
    private KopClient(Context context, String baseUrl, String appKey, String appSecret) {
        this.mContext = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.baseUrl = baseUrl;
    }

    /**
     * Reads timeout, scheme and sslSocketFactory at call time, so it must run after every setter
     * has been applied. Builder.build calls it last for this reason.
     */
    public final void initRpcClient() {
        mKopRpcClient = new RpcServiceFactory(mContext)
                .getRpcClient(scheme)
                .newBuilder()
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setSSLSocketFactory(sslSocketFactory)
                .build();
    }

    /**
     * Builds the parameters on the caller thread but defers signing and sending to the executor.
     * The listener gets the parsed data of the declared type, or an ErrorBean.
     */
    public final <B, N> void sendWithParams(B body, String api, Map<String, String> headers, String token,
                                            String version, String traceId, IHttpListener<N> listener,
                                            Type type, Class<N> clazz) {
        // When both type and clazz are null, buildParams falls back to ResponseBean<Void>.
        RequestParameters<B, N> params = buildParams(body, api, headers, token, version, traceId, listener, type, clazz);
        enqueueAsync(params);
    }

    /**
     * Unlike sendWithParams, this signs and sends on the caller's thread and does not use the
     * executor, so it still works after destroy. It returns silently, with no listener call, when
     * the file is null or does not exist.
     */
    public final <B, N> void uploadFile(B body, String api, Map<String, String> headers, String token,
                                        String version, String traceId, String name, File file,
                                        IHttpListener<N> listener, Type gsonType, Class<N> clazz) {
        if (file == null || !file.exists()) {
            return;
        }
        RequestParameters<B, N> params = buildParams(body, api, headers, token, version, traceId, listener, gsonType, clazz);
        HttpRpcRequest request = buildUploadRequest(body, params, name, file);
        sendRequest(params, request);
    }

    /**
     * Decodes the data field with clazz. Type is left null, so gsonType defaults to
     * ResponseBean<Void>.
     */
    @Override
    public <B, N> void sendWithClass(B body, String api, String token, IHttpListener<N> listener,
                                     Class<N> clazz, String version, String traceId) {
        sendWithParams(body, api, null, token, version, traceId, listener, null, clazz);
    }

    /**
     * Decodes the whole response with the given Gson type. The class is null, so parseAndDispatch
     * takes the gsonType branch.
     */
    @Override
    public <B, N> void sendWithType(B body, String api, String token, IHttpListener<N> listener,
                                    Type type, String version, String traceId) {
        sendWithParams(body, api, null, token, version, traceId, listener, type, null);
    }

    /**
     * Message-transmission variant: the listener receives the whole ResponseBean instead of just
     * its data, and the executor route is the same as sendWithParams.
     */
    public final <B, N> void sendMsgWithParams(B body, String api, Map<String, String> headers, String token,
                                               String version, String traceId,
                                               IHttpListenerForMsgTransmission listener, Type type) {
        RequestParameters<B, N> params = buildMsgParams(
                body, api, headers, token, version, traceId, listener, type);
        enqueueAsyncMsg(params);
    }

    /**
     * Like sendMsgWithParams, but list becomes the comma-joined "encode-params" header built by
     * buildMultiHeaderRequest.
     */
    public final <B, N> void sendMsgMultiWithParams(B body, String api, Map<String, String> headers, String token,
                                                    IHttpListenerForMsgTransmission<N> listener, Type type,
                                                    String version, String traceId, List<String> list) {
        RequestParameters<B, N> params = buildMsgParams(
                body, api, headers, token, version, traceId, listener, type);
        enqueueMsgMultiHeaders(params, list);
    }

    /**
     * encodeHeaders is joined into the "encode-params" header. Parsing and dispatch are the same
     * as sendWithParams.
     */
    public final <B, N> void sendMultiWithParams(B body, String api, Map<String, String> headers, String token,
                                                 String version, String traceId, IHttpListener<N> listener,
                                                 Type type, Class<N> clazz, List<String> encodeHeaders) {
        RequestParameters<B, N> params = buildParams(
                body, api, headers, token, version, traceId, listener, type, clazz);
        enqueueMultiHeaders(params, encodeHeaders);
    }

    @Override
    public <B, N> void sendMultiHeaders(B body, String api, String token, IHttpListener<N> listener,
                                        Type type, String version, String traceId, List<String> encodeHeaders) {
        sendMultiWithParams(body, api, null, token, version, traceId, listener, type, null, encodeHeaders);
    }

    @Override
    public <B, N> void sendMultiWithHeaders(B body, String api, Map<String, String> headers, String token,
                                            IHttpListener<N> listener, Type type,
                                            String version, String traceId, List<String> encodeHeaders) {
        sendMultiWithParams(body, api, headers, token, version, traceId, listener, type, null, encodeHeaders);
    }

    /**
     * Plain GET with no signing. Only the cityid header from headerGetter is added, through
     * buildMapHeaders.
     */
    @Override
    public void getBytes(String url, IHttpListener<byte[]> listener) {
        fetchBytes(url, null, listener);
    }

    @Override
    public void getBytesWithHeaders(String url, Map<String, String> headers, IHttpListener<byte[]> listener) {
        fetchBytes(url, headers, listener);
    }

    /**
     * Sends the file as a raw application/octet-stream PUT body, without signing, and returns the
     * raw response bytes.
     */
    @Override
    public void putFile(String url, Map<String, String> headers, File file, IHttpListener<byte[]> listener) {
        putBytes(url, headers, file, listener);
    }

    @Override
    public void putFileNoHeaders(String url, File file, IHttpListener<byte[]> listener) {
        putBytes(url, null, file, listener);
    }

    @Override
    public <B, N> void sendMsgWithList(B body, String api, Map<String, String> headers, String token,
                                       IHttpListenerForMsgTransmission<N> listener, Type type,
                                       String version, String traceId, List<String> list) {
        sendMsgMultiWithParams(body, api, headers, token, listener, type, version, traceId, list);
    }

    /**
     * Returns a Builder that carries only this client's Context. No key, secret or other setting
     * is copied into it.
     */
    @Override
    public Builder newBuilder() {
        return new Builder(mContext);
    }

    /**
     * Collects settings before a client exists. Fields left unset or empty keep KopClient's
     * defaults, because build applies only non-empty values.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Builder {

        public String appKey;
        public String appSecret;
        public String baseUrl;
        public long timeout;
        public String scheme;
        public ParamsGetter paramsGetter;
        public HeaderGetter headerGetter;
        public SSLSocketFactory sslSocketFactory;
        public String lang;
        public String ttid;
        public String ssoAppId;
        public String subAuthType;
        public String signVersion;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Validates, creates the client, copies each supplied setting onto it and only then calls
         * initClient, so the RpcClient picks up the timeout, scheme and socket factory given here.
         */
        public IKop build() {
            if (context == null) {
                throw new IllegalArgumentException("Context should not be null");
            }
            // The key, secret and base URL are all required. An empty string is rejected the same
            // way as null.
            if (TextUtils.isEmpty(appKey)
                    || TextUtils.isEmpty(appSecret)
                    || TextUtils.isEmpty(baseUrl)) {
                throw new IllegalArgumentException("Invalid kop parameters");
            }
            KopClient client = new KopClient(context, baseUrl, appKey, appSecret);
            // Zero or a negative timeout leaves the 10-second default in place.
            if (timeout > 0) {
                KopClient.setTimeout(client, timeout);
            }
            if (paramsGetter != null) {
                KopClient.setParamsGetter(client, paramsGetter);
            }
            if (headerGetter != null) {
                KopClient.setHeaderGetter(client, headerGetter);
            }
            // A caller-supplied factory replaces the default one created by createSslSocketFactory
            // before initRpcClient passes it to the RpcClient.
            if (sslSocketFactory != null) {
                KopClient.setSslSocketFactory(client, sslSocketFactory);
            }
            if (!TextUtils.isEmpty(scheme)) {
                KopClient.setScheme(client, scheme);
            }
            if (!TextUtils.isEmpty(lang)) {
                KopClient.setLang(client, lang);
            }
            if (!TextUtils.isEmpty(ttid)) {
                KopClient.setTtid(client, ttid);
            }
            if (!TextUtils.isEmpty(ssoAppId)) {
                KopClient.setSsoAppId(client, ssoAppId);
            }
            if (!TextUtils.isEmpty(subAuthType)) {
                KopClient.setSubAuthType(client, subAuthType);
            }
            // Writes the static field, so it affects every client, not only this one.
            if (!TextUtils.isEmpty(signVersion)) {
                kopSignVersion = signVersion;
            }
            // Must stay the last step, because initRpcClient takes its snapshot of the fields
            // here.
            initClient(client);
            return client;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setParamsGetter(ParamsGetter paramsGetter) {
            this.paramsGetter = paramsGetter;
            return this;
        }

        public Builder setHeaderGetter(HeaderGetter headerGetter) {
            this.headerGetter = headerGetter;
            return this;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder setSsoAppId(String ssoAppId) {
            this.ssoAppId = ssoAppId;
            return this;
        }

        public Builder setSubAuthType(String subAuthType) {
            this.subAuthType = subAuthType;
            return this;
        }

        public Builder setSignVersion(String signVersion) {
            this.signVersion = signVersion;
            return this;
        }

    }

    /**
     * @param baseUrl 不需要加api版本号
     */
    @Deprecated
    public static IKop create(Context context, String baseUrl, String appKey, String appSecret) {
        // Checks only appKey and appSecret, and builds with default timeout, scheme, ttid and
        // socket factory, because no setter is available on this path.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("Invalid kop parameters");
        }

        KopClient kopClient = new KopClient(context, baseUrl, appKey, appSecret);
        initClient(kopClient);

        return kopClient;
    }

    /**
     * Single place where the RpcClient is created for a new instance, shared by Builder.build and
     * create.
     */
    private static void initClient(KopClient kopClient) {
        kopClient.initRpcClient();
    }

    /**
     * These static setters are private and are used only by Builder.build, which keeps the fields
     * from being reassigned after initRpcClient through this route.
     */
    private static void setTimeout(KopClient client, long timeout) {
        client.timeout = timeout;
    }

    private static void setParamsGetter(KopClient client, ParamsGetter provider) {
        client.paramsGetter = provider;
    }

    private static void setHeaderGetter(KopClient client, HeaderGetter provider) {
        client.headerGetter = provider;
    }

    private static void setScheme(KopClient kopClient, String scheme) {
        kopClient.scheme = scheme;
    }

    private static void setSslSocketFactory(KopClient kopClient,
                                            SSLSocketFactory sslSocketFactory) {
        kopClient.sslSocketFactory = sslSocketFactory;
    }

    private static void setTtid(KopClient client, String ttid) {
        client.ttid = ttid;
    }

    private static void setLang(KopClient client, String lang) {
        client.lang = lang;
    }

    private static void setSsoAppId(KopClient client, String ssoAppId) {
        client.ssoAppId = ssoAppId;
    }

    private static void setSubAuthType(KopClient client, String subAuthType) {
        client.subAuthType = subAuthType;
    }

    /**
     * Copies the call arguments plus the client's current latitude and longitude into a fresh
     * RequestParameters, so a later setLocation affects only requests built afterwards.
     */
    public final <B, N> RequestParameters<B, N> buildParams(B params, String api, Map<String, String> headers,
            String token, String version, String traceId, IHttpListener<N> listener, Type gsonType, Class<N> clazz) {

        RequestParameters<B, N> originParams = new RequestParameters<>();
        originParams.body = params;
        originParams.api = api;
        originParams.headers = headers;
        originParams.mListener = listener;
        originParams.latitude = latitude;
        originParams.longitude = longitude;
        // A token is sent and signed only when it is non-empty. For example, token "" gives
        // needToken false, and no token, userId or userRole is signed.
        originParams.needToken = !TextUtils.isEmpty(token);
        originParams.token = token;
        originParams.traceId = traceId;
        originParams.responseClass = clazz;

        // The default type lets parseAndDispatch always have a ParameterizedType to read in its
        // empty-data fallback. With Void as the argument, that fallback creates nothing.
        if (gsonType == null) {
            originParams.gsonType = new TypeToken<ResponseBean<Void>>() {
            }.getType();
        } else {
            originParams.gsonType = gsonType;
        }
        // An empty version keeps whatever apiVersion RequestParameters already holds, which then
        // goes into both the signature and the wsgUrl path.
        if (!TextUtils.isEmpty(version)) {
            originParams.apiVersion = version;
        }

        return originParams;
    }

    /**
     * Same as buildParams, but it stores the listener in mListenerForMSGTrans and leaves
     * responseClass unset, so only the gsonType parsing branch applies unless RequestParameters
     * sets a class itself.
     */
    public final <B, N> RequestParameters<B, N> buildMsgParams(B params, String api, Map<String, String> headers,
            String token, String version, String traceId, IHttpListenerForMsgTransmission listener, Type gsonType) {

        RequestParameters<B, N> originParams = new RequestParameters<>();
        originParams.body = params;
        originParams.api = api;
        originParams.headers = headers;
        originParams.mListenerForMSGTrans = listener;
        originParams.latitude = latitude;
        originParams.longitude = longitude;
        originParams.needToken = !TextUtils.isEmpty(token);
        originParams.token = token;
        originParams.traceId = traceId;

        if (gsonType == null) {
            originParams.gsonType = new TypeToken<ResponseBean<Void>>() {
            }.getType();
        } else {
            originParams.gsonType = gsonType;
        }
        if (!TextUtils.isEmpty(version)) {
            originParams.apiVersion = version;
        }

        return originParams;
    }

    /**
     * Signing is deferred to the executor thread, so the signed timestamp reflects when the task
     * runs, not when the caller queued it.
     */
    public final <B, N> void enqueueAsync(@NonNull final RequestParameters<B, N> params) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpRpcRequest request = buildRequest(KopClient.this, params);
                enqueueRequest(KopClient.this, params, request);
            }
        };
        // The returned Future is ignored, so an exception thrown while building the request is
        // kept by the Future and the listener is not called.
        executor.submit(runnable);
    }

    public final <B, N> void enqueueAsyncMsg(@NonNull final RequestParameters<B, N> params) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpRpcRequest request = buildRequest(KopClient.this, params);
                enqueueMsgRequest(KopClient.this, params, request);
            }
        };
        executor.submit(runnable);
    }

    /**
     * Same as enqueueAsync, but the request carries the "encode-params" header built from list.
     */
    public final <B, N> void enqueueMultiHeaders(@NonNull final RequestParameters<B, N> params, List<String> list) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpRpcRequest request = buildMultiHeaderRequest(KopClient.this, params, list);
                enqueueRequest(KopClient.this, params, request);
            }
        };
        executor.submit(runnable);
    }

    /**
     * Message-listener counterpart of enqueueMultiHeaders: builds with the header list and
     * dispatches through createMsgCallback.
     */
    public final <B, N> void enqueueMsgMultiHeaders(@NonNull final RequestParameters<B, N> params, List<String> list) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpRpcRequest request = buildMultiHeaderRequest(KopClient.this, params, list);
                enqueueMsgRequest(KopClient.this, params, request);
            }
        };
        executor.submit(runnable);
    }

    /**
     * Runs on the caller's thread and is unsigned. The builder is assembled before the guard, so
     * buildMapHeaders and headerGetter are still invoked even when nothing is sent.
     */
    public final void fetchBytes(final String url, Map<String, String> headers, final IHttpListener<byte[]> listener) {
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder()
                .get(url)
                .addHeaders(buildMapHeaders(headers));

        // With no RpcClient or an empty URL the call ends here, and the listener hears nothing.
        if (mKopRpcClient == null || TextUtils.isEmpty(url)) {
            return;
        }

        mKopRpcClient.newRpc(builder.build())
                .enqueue(new HttpRpc.Callback() {

                    @Override
                    public void onSuccess(HttpRpcResponse response) {
                        if (listener != null) {
                            // readResponseBody returns null on a read error, so onSuccess can
                            // receive null. The HTTP status is not checked here.
                            listener.onSuccess(readResponseBody(response));
                        }
                    }

                    @Override
                    public void onFailure(HttpRpcRequest request, IOException e) {
                        if (listener != null && e != null) {
                            // Transport failures are reported with code -1000 and the URL as the
                            // error's first field. A null exception produces no callback.
                            listener.onFailure(new ErrorBean(url, -1000, e.getMessage()));
                        }

                    }
                });
    }

    /**
     * Same flow as fetchBytes, with a PUT whose body is the file as application/octet-stream. The
     * same guard and error code -1000 apply.
     */
    public final void putBytes(final String url, Map<String, String> headers, File file, final IHttpListener<byte[]> listener) {
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder();
        builder.setUrl(url)
                .addHeaders(buildMapHeaders(headers))
                .setMethod(HttpMethod.PUT, HttpBody.newInstance(MimeType.APPLICATION_OCTET_STREAM, file));

        if (mKopRpcClient == null || TextUtils.isEmpty(url)) {
            return;
        }

        mKopRpcClient.newRpc(builder.build())
                .enqueue(new HttpRpc.Callback() {

                    @Override
                    public void onSuccess(HttpRpcResponse response) {
                        if (listener != null) {
                            listener.onSuccess(readResponseBody(response));
                        }
                    }

                    @Override
                    public void onFailure(HttpRpcRequest request, IOException e) {
                        if (listener != null && e != null) {
                            listener.onFailure(new ErrorBean(url, -1000, e.getMessage()));
                        }

                    }
                });
    }

    public final String describeFile(File file) {
        if (file != null && file.exists()) {
            return "b[" + file.length() + "]";
        }
        return "b[0]";
    }

    /**
     * Signs the file descriptor together with the request, then sends the file and each body field
     * as multipart parts to the signed URL.
     */
    public final <B, N> HttpRpcRequest buildUploadRequest(B requestBody, RequestParameters<B, N> params, String name, File file) {
        Map<String, String> param = new HashMap<>();
        // This map is passed where buildKopBuilderWithParams takes extra signed parameters, so the
        // part name with its "b[size]" value becomes part of the signature.
        param.put(name, describeFile(file));
        KopDS kopDs = KOPDSUtil.create(mContext);
        KOPBuilder builder = buildKopBuilderWithParams(mContext, params, param, kopDs);
        // 构建kop请求串
        String kopParams = builder.build();
        // baseUrl is concatenated directly with the signed query, so it is expected to already end
        // in the query separator.
        String url = baseUrl + kopParams;
        LogUtil.d(TAG, "request url = " + url);

        // Removes every "?" from baseUrl and rebuilds a path-style URL. For example, base "gw?",
        // api "a.b" and version "1" give "gw/a.b/1?" followed by the signed query. This string
        // feeds only SecurityWrapper.getWsgEnv.
        String wsgUrl = baseUrl.replace("?", "") + "/" + params.api + "/" + params.apiVersion + "?" + kopParams;
        String wsgEnv = SecurityWrapper.getWsgEnv(wsgUrl);
        LogUtil.d(TAG, "request wsgUrl = " + wsgUrl);
        String encodedDs = KOPDSUtil.encode(kopDs);

        Map<String, String> body = KOPBuilder.toParamMap(requestBody);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        // The file part is added first, then one text part for each key that KOPBuilder.toParamMap
        // extracts from the body.
        bodyBuilder.addPart(name, file);
        for (String key : body.keySet()) {
            bodyBuilder.addPart(key, body.get(key));
        }
        MultipartBody multipartBody = bodyBuilder.build();
        HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder();
        // The encoded KopDS goes in the "kopds" header. The same KopDS instance was passed to the
        // signer, so both describe one request.
        requestBuilder.addHeader("kopds", encodedDs)
                .addHeaders(buildRequestHeaders(params))
                .post(url, multipartBody);
        // The "wsgenv" header is sent only when getWsgEnv returns a non-empty value.
        if (wsgEnv != null && !wsgEnv.isEmpty()) {
            LogUtil.d(TAG, "env = " + wsgEnv);
            requestBuilder.addHeader("wsgenv", wsgEnv);
        } else {
            LogUtil.d(TAG, "env = null or empty");
        }
        if (!TextUtils.isEmpty(params.tag)) {
            requestBuilder.setTag(params.tag);
        }
        return requestBuilder.build();
    }

    /**
     * Shared by the JSON paths. It signs the query with buildKopBuilder, adds the kopds, standard
     * and caller headers, and posts the URL-encoded JSON body.
     */
    public static <T, K> HttpRpcRequest buildRequest(KopClient kopClient, RequestParameters<T, K> params) {
        KopDS kopDs = KOPDSUtil.create(kopClient.mContext);
        KOPBuilder builder = kopClient.buildKopBuilder(kopClient.mContext, params, kopDs);
        // 构建kop请求串
        String kopParams = builder.build();
        // Uses the same URL rules as buildUploadRequest: baseUrl plus the signed query for
        // sending, and the rebuilt path form for getWsgEnv.
        String url = kopClient.baseUrl + kopParams;
        LogUtil.d(TAG, "request url = " + url);
        String wsgUrl = kopClient.baseUrl.replace("?", "") + "/" + params.api + "/" + params.apiVersion + "?" + kopParams;
        String wsgEnv = SecurityWrapper.getWsgEnv(wsgUrl);
        LogUtil.d(TAG, "request wsgUrl = " + wsgUrl);
        String encodedDs = KOPDSUtil.encode(kopDs);

        // The content type says application/json, but the body is the JSON text after URLEncoder,
        // for example {"a":1} becomes %7B%22a%22%3A1%7D. A null body sends an empty string.
        HttpBody body = HttpBody.newInstance("application/json", encodeBody(params));
        HttpRpcRequest.Builder builder1 = new HttpRpcRequest.Builder()
                .addHeader("kopds", encodedDs)
                .addHeaders(kopClient.buildRequestHeaders(params))
                .post(url, body);
        // TextUtils.isEmpty covers both null and "", so "wsgenv" is added only when a value
        // exists.
        if (!TextUtils.isEmpty(wsgEnv)) {
            LogUtil.d(TAG, "env = " + wsgEnv);
            builder1.addHeader("wsgenv", wsgEnv);
        } else {
            LogUtil.d(TAG, "env = null or empty");
        }
        if (!TextUtils.isEmpty(params.tag)) {
            builder1.setTag(params.tag);
        }
        return builder1.build();
    }

    /**
     * Identical to buildRequest apart from the extra "encode-params" header.
     */
    public static <T, K> HttpRpcRequest buildMultiHeaderRequest(KopClient kopClient, RequestParameters<T, K> params, List<String> list) {
        KopDS kopDs = KOPDSUtil.create(kopClient.mContext);
        KOPBuilder builder = kopClient.buildKopBuilder(kopClient.mContext, params, kopDs);
        // 构建kop请求串
        String kopParams = builder.build();
        String url = kopClient.baseUrl + kopParams;
        LogUtil.d(TAG, "request url = " + url);
        String wsgUrl = kopClient.baseUrl.replace("?", "") + "/" + params.api + "/" + params.apiVersion + "?" + kopParams;
        String wsgEnv = SecurityWrapper.getWsgEnv(wsgUrl);
        LogUtil.d(TAG, "request wsgUrl = " + wsgUrl);
        String encodedDs = KOPDSUtil.encode(kopDs);
        HttpBody body = HttpBody.newInstance("application/json", encodeBody(params));

        StringBuffer stringBuffer = new StringBuffer();
        // Joins the items with commas and no trailing separator. For example, ["a","b","c"] gives
        // "a,b,c", and a null or empty list gives "", which is still sent as the header value.
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                if (i < list.size() - 1) {
                    stringBuffer.append(item).append(",");
                } else {
                    stringBuffer.append(item);
                }
            }
        } else {
            stringBuffer.append("");
        }

        HttpRpcRequest.Builder builder1 = new HttpRpcRequest.Builder()
                .addHeader("kopds", encodedDs)
                .addHeader("encode-params", stringBuffer.toString())
                .addHeaders(kopClient.buildRequestHeaders(params))
                .post(url, body);
        if (!TextUtils.isEmpty(wsgEnv)) {
            LogUtil.d(TAG, "env = " + wsgEnv);
            builder1.addHeader("wsgenv", wsgEnv);
        } else {
            LogUtil.d(TAG, "env = null or empty");
        }
        if (!TextUtils.isEmpty(params.tag)) {
            builder1.setTag(params.tag);
        }
        return builder1.build();
    }

    /**
     * No extra signed parameters are passed; only buildUploadRequest supplies some.
     */
    public final <T, K> KOPBuilder buildKopBuilder(Context context, @NonNull RequestParameters<T, K> params, KopDS kopDs) {
        return buildKopBuilderWithParams(context, params, null, kopDs);
    }

    /**
     * Puts every signed value into a KOPBuilder keyed by appSecret: the fixed identity fields,
     * then optional locale and auth fields, the token block, the body, the extra map and finally
     * the paramsGetter values.
     */
    public final <T, K> KOPBuilder buildKopBuilderWithParams(Context context, @NonNull RequestParameters<T, K> params, @Nullable Map<String, String> headers, KopDS kopDs){
        // The fixed fields come first. They are the api, apiVersion, appKey, the app version from
        // WsgSecInfo and a millisecond timestamp read at build time.
        KOPBuilder kopBuilder = new KOPBuilder(appSecret);
        // 请求api
        kopBuilder.putSignParam("api", params.api);
        // api版本
        kopBuilder.putSignParam("apiVersion", params.apiVersion);
        // 客户端标识符
        kopBuilder.putSignParam("appKey", appKey);
        // 客户端version
        kopBuilder.putSignParam("appVersion", WsgSecInfo.appVersion(context));
        // 当前请求时间戳
        kopBuilder.putSignParam("timestamp", String.valueOf(System.currentTimeMillis()));

        // osType is signed only when WsgSecInfo reports "Android". Any other value leaves the key
        // out entirely.
        if (WsgSecInfo.osType(context).equals("Android")) {
            // android : 2
            kopBuilder.putSignParam("osType", "2");
        }
        // os版本
        kopBuilder.putSignParam("osVersion", WsgSecInfo.osVersion(context));
        // 手机型号
        kopBuilder.putSignParam("mobileType", WsgSecInfo.mobileType(context));
        // Always signed, even when left at the default "-1".
        kopBuilder.putSignParam("ttid", ttid);
        // lang, ssoAppId and subAuthType are signed only when non-empty, so unset values never
        // appear as empty keys.
        if (!TextUtils.isEmpty(lang)) {
            kopBuilder.putSignParam("lang", lang);
        }
        if (!TextUtils.isEmpty(ssoAppId)) {
            kopBuilder.putSignParam("ssoAppId", ssoAppId);
        }
        if (!TextUtils.isEmpty(subAuthType)) {
            kopBuilder.putSignParam("subAuthType", subAuthType);
        }
        // userId and userRole are signed only for token-bearing requests and only when a
        // paramsGetter exists. getUserRole's int is turned into text with String.valueOf.
        if (params.needToken && !TextUtils.isEmpty(params.token)) {
            kopBuilder.putSignParam("token", params.token);
            if (paramsGetter != null) {
                kopBuilder.putSignParam("userId", String.valueOf(paramsGetter.getUserId()));
                kopBuilder.putSignParam("userRole", String.valueOf(paramsGetter.getUserRole()));
            }
        }
        // 业务参数
        kopBuilder.putBody(params.body);

        // For uploads this adds the part name with its "b[size]" descriptor. For other calls
        // headers is null and the loop is skipped.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                kopBuilder.putSignParam(key, headers.get(key));
            }
        }

        // Per-api extras from paramsGetter are put last. A null or empty map adds nothing.
        if (paramsGetter != null) {
            Map<String, String> allParams = paramsGetter.getParams(params.api);
            if (allParams != null && !allParams.isEmpty()) {
                for (String key : allParams.keySet()) {
                    kopBuilder.putSignParam(key, allParams.get(key));
                }
            }
        }
        return kopBuilder;
    }

    /**
     * Serializes with the shared KopGsonUtil Gson, then URL-encodes as UTF-8. Any failure is
     * logged or printed, and the empty string is returned instead.
     */
    public static <T, K> String encodeBody(@NonNull RequestParameters<T, K> params) {
        String body = "";
        if (params.body != null) {
            Gson gson = KopGsonUtil.getGson();
            try {
                body = URLEncoder.encode(gson.toJson(params.body), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "[buildBody] unsupported encoding", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    public final <T, K> HttpHeader[] buildRequestHeaders(RequestParameters<T, K> params) {
        List<HttpHeader> headers = new ArrayList<>();
        headers.add(new SimpleHttpHeader("Cache-Control", "no-cache"));
        headers.add(new SimpleHttpHeader("Accept", "*/*"));

        Map<String, String> allHeader = null;
        if (params != null) {
            if (!TextUtils.isEmpty(params.traceId)) {
                headers.add(new SimpleHttpHeader(HEADER_RID, params.traceId));
            }
            // allHeader records the caller's map so the global loop below can skip keys that are
            // already set.
            if (params.headers != null && params.headers.size() > 0) {
                allHeader = params.headers;
                for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                    headers.add(new SimpleHttpHeader(entry.getKey(), entry.getValue()));
                }
            }
        }

        // Per-request values take precedence. For example, caller {cityid:"5"} with global
        // {cityid:"1", x:"y"} sends cityid 5 and x y. getHeaders must return a non-null map,
        // because its keySet is iterated directly.
        if (headerGetter != null) {
            Map<String, String> header = headerGetter.getHeaders();
            for (String key : header.keySet()) {
                if (!hasHeader(allHeader, key)) {
                    String value = header.get(key);
                    headers.add(new SimpleHttpHeader(key, value));
                }
            }
        }

        return headers.toArray(new HttpHeader[headers.size()]);
    }

    /**
     * Header builder for the unsigned byte GET and PUT paths. It takes the caller's headers as
     * given and, unlike buildRequestHeaders, adds nothing else from the global set except cityid.
     */
    public final HttpHeader[] buildMapHeaders(Map<String, String> allHeader) {
        List<HttpHeader> headers = new ArrayList<>();
        if (allHeader != null && allHeader.size() > 0) {
            for (Map.Entry<String, String> entry : allHeader.entrySet()) {
                headers.add(new SimpleHttpHeader(entry.getKey(), entry.getValue()));
            }
        }

        // Only the city id is taken from the global headers here
        if (headerGetter != null && !hasHeader(allHeader, HEADER_CITY_ID)) {
            // Skipped when the caller already supplied cityid. An empty global cityid is not
            // added.
            Map<String, String> header = headerGetter.getHeaders();
            String cityId = header.get(HEADER_CITY_ID);
            if (!TextUtils.isEmpty(cityId)) {
                headers.add(new SimpleHttpHeader(HEADER_CITY_ID, cityId));
            }
        }

        return headers.toArray(new HttpHeader[headers.size()]);
    }

    /**
     * Null-safe lookup: a null or empty map never contains the key.
     */
    public final boolean hasHeader(Map<String, String> allHeader, String key) {
        return allHeader != null && allHeader.size() > 0 && allHeader.containsKey(key);
    }

    public static final String HEADER_CITY_ID = "cityid";

    /**
     * Implemented by the host app. It is called once per request build, on the executor thread for
     * queued requests.
     */
    public abstract static class HeaderGetter {
        public abstract Map<String, String> getHeaders();
    }


    /**
     * Implemented by the host app. getParams receives the api name, so extras can differ by
     * endpoint, and the user fields are read only for token-bearing requests.
     */
    public abstract static class ParamsGetter {

        public abstract Map<String, String> getParams(String api);

        public abstract String getUserId();

        public abstract int getUserRole();
    }

    /**
     * Message-listener twin of parseAndDispatch. It hands the whole ResponseBean to onSuccess, and
     * on failure it also passes the bean's traceId into ErrorBean.
     */
    public static <T, K> void parseAndDispatchMsg(String responseResult, @NonNull RequestParameters<T, K> params) {
        if (TextUtils.isEmpty(responseResult)) {
            return;
        }

        Gson gson = KopGsonUtil.getGson();
        ResponseBean responseBean = null;
        // Without a response class, the whole body is decoded with gsonType. A parse exception is
        // logged and leaves responseBean null, which leads to the ParseError branch.
        if (params.responseClass == null) {
            try {
                responseBean = gson.fromJson(responseResult, params.gsonType);
            } catch (Exception e){
                LogUtil.e(TAG, "[onHttpSuccess] error when parsing response", e);
            }
        } else {
            // Decodes with the erased ResponseBean<K>, serializes back to a JSON tree and decodes
            // only "data" again with responseClass, so the data field ends up with the concrete
            // class.
            responseBean = gson.fromJson(responseResult, new TypeToken<ResponseBean<K>>() {
            }.getType());
            JsonElement jsonElement = gson.toJsonTree(responseBean);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement dataJson = jsonObject.get("data");
                responseBean.data = gson.fromJson(dataJson, params.responseClass);
            }
        }

        if (responseBean != null) {
            try {
                // Fall back to an empty instance of the declared data type
                if (responseBean.data == null) {
                    // If data is still null, the declared type's first argument is instantiated
                    // through its public no-arg constructor. Any failure is swallowed and data
                    // stays null.
                    Type type = params.gsonType;
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Class dataClazz;
                    if (parameterizedType.getActualTypeArguments()[0] instanceof Class) {
                        dataClazz = (Class) parameterizedType.getActualTypeArguments()[0];
                    } else {
                        String objName = TypeUtils.toString(parameterizedType.getActualTypeArguments()[0]);
                        dataClazz = Class.forName(objName);
                    }
                    // getConstructors lists only public ones. For the default ResponseBean<Void>
                    // this finds none, so data stays null.
                    if (dataClazz.getConstructors().length > 0) {
                        responseBean.data = dataClazz.newInstance();
                    }
                }
            } catch (Throwable e) {

            }

            // Only code 200 counts as success. Any other code becomes an ErrorBean that still
            // carries the bean's data.
            if (responseBean.code == 200) {
                if (params.mListenerForMSGTrans != null){
                    params.mListenerForMSGTrans.onSuccess(responseBean);
                }
            } else {
                if (params.mListenerForMSGTrans != null) {
                    ErrorBean errorBean = new ErrorBean(params.api, responseBean.code, responseBean.msg, responseBean.traceId);
                    errorBean.data = responseBean.data;
                    params.mListenerForMSGTrans.onFailure(errorBean);
                }
            }
        } else {
            // -10086 with "ParseError" is the code used when no ResponseBean could be produced.
            if (params.mListenerForMSGTrans != null) {
                params.mListenerForMSGTrans.onFailure(new ErrorBean<>(params.api, -10086, "ParseError"));
            }
        }
    }

    /**
     * Turns a response body string into exactly one listener call: an empty body gives none,
     * otherwise onSuccess with data cast to K, or onFailure.
     */
    public static <T, K> void parseAndDispatch(String responseResult, @NonNull RequestParameters<T, K> params) {
        if (TextUtils.isEmpty(responseResult)) {
            return;
        }

        Gson gson = KopGsonUtil.getGson();
        ResponseBean responseBean = null;
        // The gsonType branch catches parse exceptions and continues with responseBean null, which
        // is then reported as ParseError.
        if (params.responseClass == null) {
            try {
                responseBean = gson.fromJson(responseResult, params.gsonType);
            } catch (Exception e){
                LogUtil.e(TAG, "[onHttpSuccess] error when parsing response", e);
            }
        } else {
            // Round-trips through a JSON tree so that the data field, first decoded under an
            // erased type, is decoded a second time with responseClass.
            responseBean = gson.fromJson(responseResult, new TypeToken<ResponseBean<K>>() {
            }.getType());
            JsonElement jsonElement = gson.toJsonTree(responseBean);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement dataJson = jsonObject.get("data");
                responseBean.data = gson.fromJson(dataJson, params.responseClass);
            }
        }

        if (responseBean != null) {
            try {
                // Fall back to an empty instance of the declared data type
                if (responseBean.data == null) {
                    // The cast assumes gsonType is parameterized. A plain Class type throws
                    // ClassCastException here, which the catch below swallows.
                    Type type = params.gsonType;
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Class dataClazz;
                    // A non-Class argument such as List<String> is turned into its type name for
                    // Class.forName. A name that includes generic arguments does not resolve, so
                    // data stays null.
                    if (parameterizedType.getActualTypeArguments()[0] instanceof Class) {
                        dataClazz = (Class) parameterizedType.getActualTypeArguments()[0];
                    } else {
                        String objName = TypeUtils.toString(parameterizedType.getActualTypeArguments()[0]);
                        dataClazz = Class.forName(objName);
                    }
                    if (dataClazz.getConstructors().length > 0) {
                        responseBean.data = dataClazz.newInstance();
                    }
                }
            } catch (Throwable e) {

            }

            // The unchecked cast is not verified at runtime here, so a data value of another class
            // reaches the listener unchanged.
            if (responseBean.code == 200) {
                if (params.mListener != null){
                    params.mListener.onSuccess(((K) responseBean.data));
                }
            } else {
                if (params.mListener != null) {
                    // Unlike the message variant, this ErrorBean is built without the response
                    // traceId.
                    ErrorBean errorBean = new ErrorBean(params.api, responseBean.code, responseBean.msg);
                    errorBean.data = responseBean.data;
                    params.mListener.onFailure(errorBean);
                }
            }
        } else {
            // Reached only when responseBean is null, which happens after a caught parse failure
            // or JSON text that decodes to null.
            if (params.mListener != null) {
                params.mListener.onFailure(new ErrorBean<>(params.api, -10086, "ParseError"));
            }
        }
    }

    private static void dispatchMsgSuccess(String bodyString, RequestParameters<?, ?> parameters) {
        parseAndDispatchMsg(bodyString, parameters);
    }

    private static void dispatchSuccess(String bodyString, RequestParameters<?, ?> parameters) {
        parseAndDispatch(bodyString, parameters);
    }

    private static byte[] readResponseBody(HttpRpcResponse response) {
        return readResponseBytes(response);
    }

    /**
     * Reads the whole entity stream through Utils.readBytes with a 512-byte scratch buffer. Any
     * exception is logged and null is returned.
     */
    public static byte[] readResponseBytes(HttpRpcResponse response) {
        try {
            return Utils.readBytes(response.getEntity().getContent(), new byte[512]);
        } catch (IOException e) {
            LogUtil.e(TAG, "[retrieveResponse] io error", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "[retrieveResponse] error when parse response", e);
        }

        return null;
    }

    /**
     * Bridges RpcClient results to an IHttpListener. The body is read in full and parsed, and
     * transport errors become code -1000.
     */
    public static <T, K> Rpc.Callback<HttpRpcRequest, HttpRpcResponse> createCallback(@NonNull final RequestParameters<T, K> params) {
        return new Rpc.Callback<HttpRpcRequest, HttpRpcResponse>() {

            @Override
            public void onSuccess(HttpRpcResponse response) {
                byte[] bytes = readResponseBody(response);

                if (bytes != null) {
                    // Decoded with the platform default charset. A null read result produces no
                    // callback at all.
                    String bodyString = new String(bytes);
                    dispatchSuccess(bodyString, params);
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                // The failure callback fires only when the listener, request and exception are all
                // non-null.
                if (params.mListener != null && request != null && e != null) {
                    params.mListener.onFailure(new ErrorBean(params.api, -1000, e.getMessage()));
                }
            }
        };
    }

    /**
     * Same as createCallback, but routes parsed results and -1000 errors to mListenerForMSGTrans.
     */
    public static <T, K> Rpc.Callback<HttpRpcRequest, HttpRpcResponse> createMsgCallback(@NonNull final RequestParameters<T, K> params) {
        return new Rpc.Callback<HttpRpcRequest, HttpRpcResponse>() {

            @Override
            public void onSuccess(HttpRpcResponse response) {
                byte[] bytes = readResponseBody(response);
                if (bytes != null) {
                    String bodyString = new String(bytes);
                    dispatchMsgSuccess(bodyString, params);
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (params.mListenerForMSGTrans != null && request != null && e != null) {
                    params.mListenerForMSGTrans.onFailure(new ErrorBean(params.api, -1000, e.getMessage()));
                }
            }
        };
    }

    /**
     * Stamps beginTime just before queuing on the RpcClient.
     */
    public final <T, K> void sendRequest(@NonNull RequestParameters<T, K> params, HttpRpcRequest request) {
        params.beginTime = System.currentTimeMillis();
        // Without an RpcClient the request is dropped and the listener is never called.
        if (mKopRpcClient != null) {
            mKopRpcClient.newRpc(request)
                    .enqueue(createCallback(params));
        }
    }

    /**
     * Message-listener version of sendRequest, using createMsgCallback.
     */
    public final <T, K> void sendMsgRequest(@NonNull RequestParameters<T, K> params, HttpRpcRequest request) {
        params.beginTime = System.currentTimeMillis();
        if (mKopRpcClient != null) {
            mKopRpcClient.newRpc(request)
                    .enqueue(createMsgCallback(params));
        }
    }

    /**
     * Static bridges let the executor runnables call the instance send methods through
     * KopClient.this.
     */
    private static <T, K> void enqueueRequest(KopClient kopClient, RequestParameters<T, K> params, HttpRpcRequest request) {
        kopClient.sendRequest(params, request);
    }

    private static <T, K> void enqueueMsgRequest(KopClient kopClient, RequestParameters<T, K> params, HttpRpcRequest request) {
        kopClient.sendMsgRequest(params, request);
    }

    /**
     * Builds a TLS context around the platform's default X509 trust manager. It returns null if
     * TLS is unavailable or initialization fails.
     */
    public final SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        TrustManager trustManager = createTrustManager();
        // When no X509 manager is found, a null array is passed, and per JSSE SSLContext.init then
        // uses the installed default trust managers.
        TrustManager[] mTrustManager = trustManager != null ? new TrustManager[]{trustManager} : null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            SecureRandom secureRandom = new SecureRandom();
            // A null KeyManager array means no client certificate is presented.
            sslContext.init(null, mTrustManager, secureRandom);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    // Trust manager backed by the platform's default trust store
    public final TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store. The first
            // X509TrustManager is returned, and null on error or when none exists.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a null traceId and otherwise forwards to sendWithClass.
     */
    @Override
    public <B, N> void sendWithClassAndType(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz, String version) {
        sendWithClass(body, api, token, listener, clazz, version, null);
    }

    @Override
    public <B, N> void uploadWithClassHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId, String name, File file) {
        uploadFile(body, api, headers, token, version, traceId, name, file, listener, null, clazz);
    }

    /**
     * This chain ends in sendWithType and then sendWithParams, with version and traceId both null,
     * so the default apiVersion applies.
     */
    @Override
    public <B, N> void sendWithTypeOnly(B body, String api, String token, IHttpListener<N> listener, Type type) {
        sendWithTypeAndSecret(body, api, token, listener, type, null);
    }

    /**
     * Passes a null token, so needToken is false and no token, userId or userRole is signed.
     */
    @Override
    public <B, N> void sendWithTypeNoToken(B body, String api, IHttpListener<N> listener, Type type) {
        sendWithTypeOnly(body, api, null, listener, type);
    }

    @Override
    public <B, N> void sendMsgWithTypeAll(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId) {
        sendMsgWithParams(body, api, null, token, version, traceId, listener, type);
    }

    @Override
    public <B, N> void uploadWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Type type, String version, String traceId, String name, File file) {
        uploadFile(body, api, headers, token, version, traceId, name, file, listener, type, null);
    }

    /**
     * With no token, version or trace id, this chain passes through sendMsgNoParams, sendMsg and
     * sendMsgWithTypeAll to sendMsgWithParams.
     */
    @Override
    public <B, N> void sendMsgWithType(B body, String api, IHttpListenerForMsgTransmission<N> listener, Type type) {
        sendMsgNoParams(body, api, null, listener, type);
    }

    @Override
    public <B, N> void sendWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Type type, String version, String traceId) {
        sendWithParams(body, api, headers, token, version, traceId, listener, type, null);
    }

    @Override
    public <B, N> void sendWithClassAndHeaders(B body, String api, Map<String, String> headers, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId) {
        sendWithParams(body, api, headers, token, version, traceId, listener, null, clazz);
    }

    @Override
    public <B, N> void sendMsgMultiHeaders(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId, List<String> list){
        sendMsgMultiWithParams(body, api, null, token, listener, type, version, traceId, list);
    }

    @Override
    public <B, N> void sendMsgWithHeaders(B body, String api, Map<String, String> headers, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version, String traceId) {
        sendMsgWithParams(body, api, headers, token, version, traceId, listener, type);
    }

    /**
     * This chain passes through sendWithClassPlain, sendWithClassAndType and sendWithClass to
     * sendWithParams with no token, version, trace id or headers.
     */
    @Override
    public <B, N> void sendWithClassOnly(B body, String api, IHttpListener<N> listener, Class<N> clazz) {
        sendWithClassPlain(body, api, null, listener, clazz);
    }

    @Override
    public <B, N> void sendMsgNoParams(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type) {
        sendMsg(body, api, token, listener, type, null);
    }

    /**
     * Type-based upload: the response is decoded with type, and headers are null, so only the
     * standard and global headers are sent.
     */
    @Override
    public <B, N> void uploadWithType(B body, String api, String token, IHttpListener<N> listener, Type type, String version, String traceId, String name, File file) {
        uploadFile(body, api, null, token, version, traceId, name, file, listener, type, null);
    }

    @Override
    public <B, N> void uploadWithClass(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz, String version, String traceId, String name, File file) {
        uploadFile(body, api, null, token, version, traceId, name, file, listener, null, clazz);
    }

    @Override
    public <B, N> void sendWithTypeAndSecret(B body, String api, String token, IHttpListener<N> listener, Type type, String version) {
        sendWithType(body, api, token, listener, type, version, null);
    }

    @Override
    public <B, N> void sendWithClassPlain(B body, String api, String token, IHttpListener<N> listener, Class<N> clazz) {
        sendWithClassAndType(body, api, token, listener, clazz, null);
    }

    @Override
    public <B, N> void sendMsg(B body, String api, String token, IHttpListenerForMsgTransmission<N> listener, Type type, String version) {
        sendMsgWithTypeAll(body, api, token, listener, type, version, null);
    }

    /**
     * Stored for later requests only: buildParams copies these values into each RequestParameters
     * when it is built.
     */
    @Override
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * shutdown lets tasks already queued on the executor run to completion, while later enqueue
     * calls return silently. Uploads and the byte GET and PUT paths do not use the executor and
     * are not affected.
     */
    @Override
    public void destroy() {
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

}
