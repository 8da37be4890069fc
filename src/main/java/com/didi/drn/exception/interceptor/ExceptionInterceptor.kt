package com.didi.drn.exception.interceptor

import com.didi.drn.util.interceptor.Interceptor

/**
 * A step of the page-exception chain; the response tells whether the exception was consumed.
 */
interface ExceptionInterceptor : Interceptor<Boolean, ExceptionRequest>

interface ExceptionInterceptorChain : Interceptor.Chain<Boolean, ExceptionRequest>
