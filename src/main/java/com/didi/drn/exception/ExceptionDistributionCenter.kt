/*
 * Runs each exception request through an ordered list of interceptors. The list is filled with
 * four defaults on the first dispatch that finds it empty.
 */
package com.didi.drn.exception

import com.didi.drn.exception.interceptor.DevSupportExceptionInterceptor
import com.didi.drn.exception.interceptor.ErrorViewExceptionInterceptor
import com.didi.drn.exception.interceptor.ExceptionInterceptor
import com.didi.drn.exception.interceptor.ExceptionInterceptorChainImpl
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.interceptor.PreExceptionInterceptor
import com.didi.drn.exception.interceptor.TraceExceptionInterceptor
import com.didi.drn.util.interceptor.Request

internal object ExceptionDistributionCenter {
    private val interceptors: MutableList<ExceptionInterceptor> = ArrayList()

    fun addInterceptor(strategy: ExceptionInterceptor) {
        interceptors.add(strategy)
    }

    fun dispatch(e: ExceptionRequest) {
        // Defaults are added only while the list is empty, so an interceptor added before the
        // first dispatch keeps them out; the order here is the chain order.
        if (interceptors.isEmpty()) {
            addInterceptor(TraceExceptionInterceptor())
            addInterceptor(ErrorViewExceptionInterceptor())
            addInterceptor(PreExceptionInterceptor())
            addInterceptor(DevSupportExceptionInterceptor())
        }
        val request = Request(e)
        ExceptionInterceptorChainImpl(interceptors, 0, request).proceed(request)
    }
}
