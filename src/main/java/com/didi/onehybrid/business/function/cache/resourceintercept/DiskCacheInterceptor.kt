package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.business.function.cache.WebResourceInterceptor
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource
import com.didi.onehybrid.util.getMD5Key
import com.didi.onehybrid.util.log.FusionLog
import java.net.HttpURLConnection

/** Serves a resource from the disk cache, or caches what the rest of the chain loads. */
internal class DiskCacheInterceptor : WebResourceInterceptor {
    private val logTag = "DiskCacheInterceptor"

    override fun intercept(chain: WebResourceInterceptor.Chain): ICacheWebResource? {
        val request = chain.request()
        val key = request.getUrl()?.toString()?.getMD5Key() ?: return chain.proceed(request)
        DiskResourceCacheManager.getResource(key)?.let {
            it.setResFrom(2)
            FusionLog.logWithTag(logTag, "disk cache is hit ${request.getUrl()}")
            return it
        }
        val resource = chain.proceed(request)
        if (resource != null && resource.getStatusCode() == HttpURLConnection.HTTP_OK) {
            DiskResourceCacheManager.putResource(key, resource)
        }
        return resource
    }
}
