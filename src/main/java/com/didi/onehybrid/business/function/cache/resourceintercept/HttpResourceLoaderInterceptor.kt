/*
 * Handles a resource request by passing its URL and headers to the HTTP resource loader from
 * FusionEngine's config. When the loader answers, it builds a CacheWebResource with status,
 * encoding, headers, a MIME type guessed from the URL and a source mark of 3. When the loader
 * returns null, the request goes on down the chain.
 */
package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor
import com.didi.onehybrid.business.function.cache.resource.CacheWebResource
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource
import com.didi.onehybrid.model.FusionHttpRequest
import com.didi.onehybrid.util.FusionMimeTypeMap
import com.didi.onehybrid.util.log.FusionLog

class HttpResourceLoaderInterceptor : WebResourceInterceptor {
    private val logTag = "HttpResourceLoaderInter"

    override fun intercept(chain: WebResourceInterceptor.Chain): ICacheWebResource? {
        val request = chain.request()
        // A missing URL becomes an empty string, so the loader always receives a non-null URL.
        val url = request.getUrl()?.toString() ?: ""
        val header = request.getRequestHeaders()
        val fusionRequest =
            FusionHttpRequest(
                url,
                header ?: mapOf()
            )
        val loaderResponse = FusionEngine.getConfig().getHttpResourceLoader().load(fusionRequest)
        loaderResponse?.let {
            val resourceResponse = CacheWebResource()
            resourceResponse.setStatusCodeAndReasonPhrase(loaderResponse.getStatusCode(), loaderResponse.getReasonPhrase())
            resourceResponse.setEncoding(loaderResponse.getEncoding())
            val mime = FusionMimeTypeMap.getMimeTypeFromUrl(url)
            FusionLog.logWithTag(logTag, "mime Type is $mime")
            resourceResponse.setMimeType(mime)
            resourceResponse.setResponseHeaders(loaderResponse.getHeaders())
            val bytes = loaderResponse.getBytes()
            // A byte array is preferred. The loader's input stream is used only when it supplies
            // no bytes.
            if (bytes != null) {
                resourceResponse.setBytes(bytes)
            } else {
                resourceResponse.setData(loaderResponse.getInputStream())
            }
            // The value 3 is what ResourceInterceptItem records through addResFrom for responses
            // served here.
            resourceResponse.setResFrom(3)
            FusionLog.logWithTag(logTag, "HttpResourceLoader is hit $url")
            return resourceResponse
        }
       // Reached only when the loader returns null.
       return chain.proceed(request)
    }
}
