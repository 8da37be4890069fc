/* Stand-in for the foundation SDK: the HTTP client of the RPC framework, over OkHttp. Once the app's
 * Rabbit stack is up, its OkHttp client is wrapped by Rabbit, so RPC calls take the same
 * interceptors, DNS and statistics as the app's other HTTP calls. */
package com.didichuxing.foundation.net.rpc.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didiglobal.rabbit.Rabbit;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpRpcClient extends RpcClient<HttpRpcRequest, HttpRpcResponse> {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Context mContext;
    private final long mConnectTimeout;
    private final long mReadTimeout;
    private final long mWriteTimeout;
    private final SSLSocketFactory mSslSocketFactory;
    private final X509TrustManager mTrustManager;
    private final HostnameVerifier mHostnameVerifier;
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;
    private OkHttpClient mOkHttpClient;

    private HttpRpcClient(Builder builder) {
        mContext = builder.context;
        mConnectTimeout = builder.connectTimeout;
        mReadTimeout = builder.readTimeout;
        mWriteTimeout = builder.writeTimeout;
        mSslSocketFactory = builder.sslSocketFactory;
        mTrustManager = builder.trustManager;
        mHostnameVerifier = builder.hostnameVerifier;
        mInterceptors = builder.interceptors;
    }

    @Override
    public HttpRpc newRpc(HttpRpcRequest request) {
        return new HttpRpc(this, request, mInterceptors);
    }

    /** A call that also passes these interceptors, after the registered ones. */
    public HttpRpc newRpc(HttpRpcRequest request, List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors) {
        return new HttpRpc(this, request, HttpRpc.join(mInterceptors, interceptors));
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public Context getContext() {
        return mContext;
    }

    ExecutorService executor() {
        return sExecutor;
    }

    synchronized OkHttpClient okHttpClient() {
        if (mOkHttpClient == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(mReadTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
            if (mSslSocketFactory != null) {
                final X509TrustManager trustManager = mTrustManager != null ? mTrustManager : systemTrustManager();
                if (trustManager != null) {
                    builder.sslSocketFactory(mSslSocketFactory, trustManager);
                }
            }
            if (mHostnameVerifier != null) {
                builder.hostnameVerifier(mHostnameVerifier);
            }
            final OkHttpClient client = builder.build();
            mOkHttpClient = Rabbit.instance.isInitialized() ? Rabbit.instance.wrapClient(client) : client;
        }
        return mOkHttpClient;
    }

    private static X509TrustManager systemTrustManager() {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> registeredInterceptors() {
        final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> list = new ArrayList<>();
        for (RpcInterceptor interceptor : ServiceLoader.load(RpcInterceptor.class)) {
            list.add(interceptor);
        }
        return Collections.unmodifiableList(list);
    }

    public static class Builder extends RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> {
        private Context context;
        private long connectTimeout = 10000;
        private long readTimeout = 10000;
        private long writeTimeout = 10000;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;
        private HostnameVerifier hostnameVerifier;
        private List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder(HttpRpcClient client) {
            context = client.mContext;
            connectTimeout = client.mConnectTimeout;
            readTimeout = client.mReadTimeout;
            writeTimeout = client.mWriteTimeout;
            sslSocketFactory = client.mSslSocketFactory;
            trustManager = client.mTrustManager;
            hostnameVerifier = client.mHostnameVerifier;
            interceptors = client.mInterceptors;
        }

        /** milliseconds */
        public Builder setConnectTimeout(long timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** milliseconds */
        public Builder setReadTimeout(long timeout) {
            readTimeout = timeout;
            return this;
        }

        /** milliseconds */
        public Builder setWriteTimeout(long timeout) {
            writeTimeout = timeout;
            return this;
        }

        public Builder setSSLSocketFactory(SSLSocketFactory factory) {
            sslSocketFactory = factory;
            return this;
        }

        public Builder setSSLSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            sslSocketFactory = factory;
            this.trustManager = trustManager;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        @Override
        public HttpRpcClient build() {
            if (interceptors == null) {
                interceptors = registeredInterceptors();
            }
            return new HttpRpcClient(this);
        }
    }
}
