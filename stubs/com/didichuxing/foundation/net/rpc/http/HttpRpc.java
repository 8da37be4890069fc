/* Stand-in for the foundation SDK: one HTTP call. The request passes the interceptors registered for RpcInterceptor in
 * ServiceRegistry, then the call's own (@Interception), then goes out over OkHttp. */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

public class HttpRpc implements Rpc<HttpRpcRequest, HttpRpcResponse> {

    public interface Callback extends Rpc.Callback<HttpRpcRequest, HttpRpcResponse> {
    }

    private final HttpRpcClient mClient;
    private final HttpRpcRequest mRequest;
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;
    private volatile Call mCall;
    private volatile boolean mCanceled;

    HttpRpc(HttpRpcClient client, HttpRpcRequest request, List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors) {
        mClient = client;
        mRequest = request;
        mInterceptors = interceptors;
    }

    @Override
    public HttpRpcRequest getRequest() {
        return mRequest;
    }

    @Override
    public HttpRpcResponse execute() throws IOException {
        return new Chain(0, mRequest).proceed(mRequest);
    }

    @Override
    public Object enqueue(final Rpc.Callback<HttpRpcRequest, HttpRpcResponse> callback) {
        mClient.executor().execute(new Runnable() {
            @Override
            public void run() {
                final HttpRpcResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(mRequest, e);
                    }
                    return;
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onFailure(mRequest, new IOException(e.getMessage(), e));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
        return this;
    }

    @Override
    public void cancel() {
        mCanceled = true;
        final Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {
        private final int mIndex;
        private final HttpRpcRequest mChainRequest;

        Chain(int index, HttpRpcRequest request) {
            mIndex = index;
            mChainRequest = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return mChainRequest;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
            if (mCanceled) {
                throw new IOException("Canceled");
            }
            if (mIndex < mInterceptors.size()) {
                final HttpRpcResponse response = mInterceptors.get(mIndex).intercept(new Chain(mIndex + 1, request));
                if (response == null) {
                    throw new IOException("interceptor " + mInterceptors.get(mIndex) + " returned null");
                }
                return response;
            }
            return send(request);
        }
    }

    private HttpRpcResponse send(final HttpRpcRequest request) throws IOException {
        final Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (HttpHeader header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        final HttpEntity entity = request.getEntity();
        RequestBody body = null;
        if (entity != null) {
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    final MimeType type = entity.getContentType();
                    return type == null ? null : MediaType.parse(type.toString());
                }

                @Override
                public long contentLength() throws IOException {
                    return entity.getContentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    entity.writeTo(sink.outputStream());
                }
            };
        } else if (request.getMethod().permitsRequestBody()) {
            body = RequestBody.create(null, new byte[0]);
        }
        final HttpMethod method = request.getMethod();
        builder.method(method.name(), method == HttpMethod.GET || method == HttpMethod.HEAD ? null : body);
        if (request.getTag() != null) {
            builder.tag(request.getTag());
        }
        final Call call = mClient.okHttpClient().newCall(builder.build());
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
        final Response response = call.execute();
        final HttpRpcResponse.Builder rb = new HttpRpcResponse.Builder()
                .setStatus(response.code())
                .setReason(response.message())
                .setProtocol(response.protocol().toString().toUpperCase())
                .setRequest(request);
        for (int i = 0; i < response.headers().size(); i++) {
            rb.addHeader(response.headers().name(i), response.headers().value(i));
        }
        final ResponseBody responseBody = response.body();
        if (responseBody != null) {
            final MediaType mediaType = responseBody.contentType();
            rb.setEntity(HttpBody.newInstance(mediaType == null ? null : MimeType.parse(mediaType.toString()),
                    responseBody.byteStream(), responseBody.contentLength()));
        }
        return rb.build();
    }

    static List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> join(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> a,
                                                                      List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> b) {
        final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> all = new ArrayList<>(a);
        if (b != null) {
            all.addAll(b);
        }
        return all;
    }
}
