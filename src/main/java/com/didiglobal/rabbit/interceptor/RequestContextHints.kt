/*
 * Treats a response as Cronet only when its request's RequestContext tag has useCronet set.
 */
package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.stat.RequestContext
import okhttp3.Response

internal object RequestContextHints {
    fun isCronetResponse(response: Response): Boolean {
        return response.request().tag(RequestContext::class.java)?.useCronet == true
    }
}
