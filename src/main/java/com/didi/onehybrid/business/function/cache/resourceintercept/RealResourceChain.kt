package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource

/** Hands the request to each interceptor in turn; past the last one there is no resource. */
internal class RealResourceChain(
    private val interceptors: List<WebResourceInterceptor>,
    private val index: Int,
    private val request: IWebResourceRequest
) : WebResourceInterceptor.Chain {

    override fun request(): IWebResourceRequest = request

    override fun proceed(request: IWebResourceRequest): ICacheWebResource? {
        if (index >= interceptors.size) return null
        return interceptors[index].intercept(RealResourceChain(interceptors, index + 1, request))
    }
}
