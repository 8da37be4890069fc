/*
 * Walks a list of interceptors by index. Each proceed call builds the chain for the next index and
 * hands it to the current interceptor, whose response travels back up.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.util.Logger
import com.didi.drn.util.interceptor.Request
import com.didi.drn.util.interceptor.Response

class ExceptionInterceptorChainImpl(
    private val interceptors: List<ExceptionInterceptor>,
    private val index: Int,
    private val request: Request<ExceptionRequest>
) :
    ExceptionInterceptorChain {
    private val tag = "ExceptionInterceptorCha"
    override fun request(): Request<ExceptionRequest> {
        return request
    }

    override fun proceed(request: Request<ExceptionRequest>): Response<Boolean> {
        // Past the last interceptor the chain ends with Response(false); with four interceptors,
        // index 4 reaches here.
        if (index >= interceptors.size) {
            return Response(false)
        }

        // An interceptor that never calls proceed on its chain keeps the later ones from running.
        val next = ExceptionInterceptorChainImpl(interceptors, index + 1, request)
        val interceptor = interceptors[index]
        Logger.logTagged(tag, "Chain--- " + interceptor.javaClass.name + " proceed start ...")
        val response: Response<Boolean> = interceptor.intercept(next)
        Logger.logTagged(
            tag,
            "Chain--- " + interceptor.javaClass.name + " proceed end ,response is null " + response + " ..."
        )
        return response
    }
}
