/*
 * Stand-in for the foundation SDK: turns an RPC interceptor into a didihttp interceptor. Each
 * didihttp request is handed to the RPC interceptor as an HttpRpcRequest (url, headers, body);
 * what the interceptor passes on goes down the didihttp chain with its url, headers and body.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import didihttp.Interceptor;
import didihttp.Request;
import didihttp.Response;

public class InterceptorConverter extends Converter<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>, Interceptor> {

    @Override
    public Interceptor convert(final RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor, Object... args) {
        return new Interceptor() {
            @Override
            public Response a(final Chain chain) throws IOException {
                final Response[] passed = new Response[1];
                final HttpRpcResponse response = interceptor.intercept(new RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>() {
                    @Override
                    public HttpRpcRequest getRequest() {
                        return toRpcRequest(chain.request());
                    }

                    @Override
                    public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
                        passed[0] = chain.a(toRequest(request));
                        // The interceptor gets back only its own request here, with status 0 and
                        // no headers or entity, not the downstream reply that a chain's proceed
                        // normally returns.
                        return new HttpRpcResponse.Builder().setRequest(request).build();
                    }
                });
                // Once proceed has run, the response the interceptor returns is ignored and the
                // didihttp reply goes up unchanged.
                if (passed[0] != null) {
                    return passed[0];
                }
                // The interceptor answered itself.
                return new Response(response == null || response.getRequest() == null
                        ? chain.request() : toRequest(response.getRequest()));
            }
        };
    }

    static HttpRpcRequest toRpcRequest(Request request) {
        final HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder();
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (request.body().isEmpty()) {
            builder.get(request.j());
        } else {
            final String type = request.headers().get("Content-Type");
            builder.post(request.j(), HttpBody.newInstance(type == null ? "application/x-www-form-urlencoded" : type, request.body()));
        }
        return builder.build();
    }

    static Request toRequest(HttpRpcRequest request) throws IOException {
        final Map<String, String> headers = new LinkedHashMap<>();
        for (HttpHeader header : request.getHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return new Request(request.getUrl(), headers, bodyOf(request.getEntity()));
    }

    private static String bodyOf(HttpEntity entity) throws IOException {
        if (entity == null) {
            return "";
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        final Charset charset = entity.getCharset();
        return out.toString(charset == null ? "UTF-8" : charset.name());
    }
}
