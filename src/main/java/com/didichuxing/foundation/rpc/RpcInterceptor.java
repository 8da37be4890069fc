package com.didichuxing.foundation.rpc;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.io.IOException;

/**
 * Sees each call on its way: it may change the request, answer itself, or hand the request on with
 * chain.proceed and change the response. The providers registered in ServiceRegistry see every
 * call; an @Interception annotation adds interceptors to one service or method.
 */
@ServiceProviderInterface
public interface RpcInterceptor<Req, Resp> {

    Resp intercept(RpcChain<Req, Resp> chain) throws IOException;

    /** The OkHttp interceptor that does the same work on plain OkHttp calls, or null. */
    default Class<? extends okhttp3.Interceptor> okInterceptor() {
        return null;
    }

    interface RpcChain<Req, Resp> {

        Req getRequest();

        Resp proceed(Req request) throws IOException;
    }
}
