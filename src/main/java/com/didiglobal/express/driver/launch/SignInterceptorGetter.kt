/*
 * Gives the HTTP client a signing interceptor. It looks for a service-loaded Converter from RPC
 * interceptors to client interceptors and applies it to a new SignInterceptor; if none matches or
 * the conversion fails, a pass-through interceptor is returned.
 */
package com.didiglobal.express.driver.launch

import com.didi.security.wireless.adapter.SignInterceptor
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.foundation.util.Converter
import com.didichuxing.foundation.util.TypeResolver
import didihttp.DidiHttpClient
import didihttp.Interceptor
import didihttpdns.security.InterceptorGetter
import java.lang.reflect.Type

private class SignInterceptorGetter : InterceptorGetter {
    val converterLoader = ServiceLoader.load(Converter::class.java)

    /**
     * The anonymous Converter is used only for its generic supertype, so TypeResolver can read the
     * RpcInterceptor type that each loaded converter's originType is compared against; its convert
     * just returns null.
     */
    val mRpcInterceptorType: Type =
        TypeResolver.getSuperclassTypeParameter(object : Converter<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>,
                Interceptor>() {
            override fun convert(dependency: RpcInterceptor<HttpRpcRequest, HttpRpcResponse>?,
                                 vararg args: Any?): Interceptor? {
                return null
            }
        })

    /**
     * 兜底策略
     */
    val fallbackInterceptor = Interceptor {
        // Hands the chain's own request to it.a without adding anything.
        it.a(it.request())
    }
    override fun a(client: DidiHttpClient): Interceptor {
        try {
            // The first converter whose origin and target types both match is used. A null loader,
            // no match, or any exception, including a failed cast, falls through to the fallback.
            converterLoader?.forEach {
                if (mRpcInterceptorType == it.originType &&
                    Interceptor::class.java == it.targetType) {
                    @Suppress("UNCHECKED_CAST")
                    return (it as Converter<Any, Any>).convert(SignInterceptor(), client) as Interceptor
                }
            }
        } catch (e: Exception) {
        }
        return fallbackInterceptor
    }

}
