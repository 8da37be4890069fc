/*
 * Passes each request through unchanged. On IOException, it reports the request's host and the
 * exception to Lolly.reportBug, then rethrows so the caller still sees the failure.
 */
package com.didiglobal.carrot.interceptor

import com.didiglobal.lolly.Lolly
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response

class CarrotDnsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            val domain = chain.request().url().host()
            Lolly.reportBug(domain, e)
            throw e
        }
    }
}
