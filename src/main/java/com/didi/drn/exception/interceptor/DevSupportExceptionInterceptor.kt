package com.didi.drn.exception.interceptor

import com.didi.drn.DRNEngine
import com.didi.drn.util.Logger
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response

/**
 * The last step of the chain: with developer support on, the exception is shown by the engine's
 * dev-support screen and consumed; otherwise it goes on.
 */
class DevSupportExceptionInterceptor : ExceptionInterceptor {
    private val tag = "DevSupportExceptionInterceptor"

    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        val devSupportManager = request.args.engine?.devSupportManager
        if (DRNEngine.isDebug() && devSupportManager != null) {
            Logger.logTagged(tag, "show dev error: ${request.args.exception.message}")
            devSupportManager.showNewJavaError(request.args.exception.message, request.args.exception)
            return Response(true)
        }
        return chain.proceed(request)
    }
}
