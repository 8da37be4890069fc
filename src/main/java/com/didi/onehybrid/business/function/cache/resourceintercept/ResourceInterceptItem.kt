/*
 * Intercepts GET requests from the WebView and answers them through a chain of interceptors. The
 * chain starts with the interceptors from the settings and adds the custom interceptor when that
 * is switched on. It then adds the disk cache and HTTP loader interceptors, but only when caching
 * is enabled for this view and URL and the URL's MIME type may be cached. The chain runs from
 * index 0, and the source of the result is recorded in the runtime info. A null result, a non-GET
 * method or any thrown error falls back to the default behaviour.
 */
package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.business.function.cache.resource.CacheRequestImpl
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.FusionMimeTypeMap
import com.didi.onehybrid.util.log.FusionLog

/**
 * 资源拦截Item 动态管理缓存策略
 */
internal class ResourceInterceptItem(
    private val settingSupervisor: FusionSettingSupervisor,
    private val fusionRuntimeInfo : FusionRuntimeInfo
) : FunctionItem() {

    private val logTag = "ResourceInterceptItem"

    override fun shouldInterceptRequest(view: IWebView?, request: IWebResourceRequest?): IWebResourceResponse? {
        val urlString = request?.getUrl()?.toString()
        var mimeType = ""
        val method = request?.getMethod() ?: ""
        FusionLog.logWithTag(logTag, "shouldInterceptRequest enter ... , method is $method ,url is $urlString")
        // Without a URL the MIME type stays empty, and it is then checked against the cacheable
        // types as an empty string.
        if (urlString != null) mimeType =
            FusionMimeTypeMap.getMimeTypeFromUrl(urlString) ?: ""

        try {
            // 只拦截GET请求
            if (!method.equals("GET", true)) {
                FusionLog.logWithTag(logTag, "can not intercept request ,because this request is not GET ... ")
                return super.shouldInterceptRequest(view, request)
            }
            // Copying into a new mutable list means the additions below never change the list held
            // by the settings.
            val interceptors = settingSupervisor.getInterceptors().toMutableList()
            // 开关打开时追加设置提供的拦截器
            if (settingSupervisor.isCustomInterceptorEnabled()) {
                settingSupervisor.getCustomInterceptor()?.let { interceptors.add(it) }
            }
            // 判断这个类型的资源是否需要缓存
            if (settingSupervisor.isCacheEnabled(view, urlString) && shouldCacheMimeType(mimeType)) {
               // These two come after all interceptors from the settings and the custom one, with
               // the disk cache placed ahead of the HTTP loader.
               interceptors.add(DiskCacheInterceptor())
               interceptors.add(HttpResourceLoaderInterceptor())
            }
            // A null request skips the chain entirely.
            request?.let{
                val cacheRequest = CacheRequestImpl(it)
                val chain = RealResourceChain(interceptors, 0, cacheRequest)
                val result = chain.proceed(cacheRequest)
                // A null result is recorded as source 4.
                fusionRuntimeInfo.addResFrom(urlString, result?.getResFrom() ?: 4)
                return result ?: super.shouldInterceptRequest(view, request)
            }
        }catch (e: Throwable) {
            // Errors are caught as Throwable, so even non-Exception failures fall back to the
            // default response.
            FusionLog.logWithTag(logTag, "intercept request error:**************************${e.message}"
                    + " ")
            e.printStackTrace()
        }
        return super.shouldInterceptRequest(view, request)
    }

    private fun shouldCacheMimeType(mimeType: String): Boolean {
        FusionLog.logWithTag(logTag, "request url mimeType is $mimeType")
        return settingSupervisor.isCacheableMimeType(mimeType)
    }
}
