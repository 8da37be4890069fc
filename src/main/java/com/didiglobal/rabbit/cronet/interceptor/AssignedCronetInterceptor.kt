/*
 * Forwards each request unchanged down the OkHttp interceptor chain and returns whatever response
 * the downstream links produce, adding no handling of its own.
 */
package com.didiglobal.rabbit.cronet.interceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class AssignedCronetInterceptor @JvmOverloads constructor(
    priority: Int,
    client: OkHttpClient,
    localNet: List<Interceptor>,
    compareToOthers: Boolean
) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
