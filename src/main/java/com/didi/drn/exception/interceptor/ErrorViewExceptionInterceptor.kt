/*
 * Shows an error view for fatal or engine-originated exceptions and then always passes the request
 * down the chain. Requests from DRNExceptionsManagerModule.reportException carry isFatal false and
 * RN origin, so they take the soft branch.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.exception.errorview.ErrorViewDelegateImpl
import com.didi.drn.exception.type.DRNException
import com.didi.drn.exception.type.ExceptionFrom
import com.didi.drn.util.Logger
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response
import org.json.JSONObject

class ErrorViewExceptionInterceptor : ExceptionInterceptor {
    private val tag = "ErrorViewExceptionInter"
    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        // Either the extra's isFatal flag or an ENGINE origin is enough to take the error-view
        // path.
        if (request.args.extra?.getBoolean("isFatal") == true
            || request.args.exception.from === ExceptionFrom.ENGINE
        ) {
            Logger.logTagged(tag, "Fatal Error show ErrorView")
            var pageUrl = ""
            val container = request.args.container
            container?.let {
                val pageData: JSONObject? = it.acquirePageInfo()
                pageData?.let {
                    pageUrl = it.optString("url") ?: ""
                }
            }
            // A container delegate's custom view wins; without a container, delegate or custom
            // view, the built-in ErrorViewDelegateImpl is used.
            val errorView = container?.getDRNDelegate()?.provideCustomErrorView() ?: ErrorViewDelegateImpl()
            val e = request.args.exception
            if (e is DRNException) {
                val loadResult =
                    DRNLoadResult().setSuccess(false).setErrorCode(e.from.name)
                        .setErrorMsg(request.args.exception.message).setUrl(pageUrl)
                // ENGINE results go to the request's engine and nothing happens when it is null;
                // any other origin goes to the container.
                when (e.from) {
                    ExceptionFrom.ENGINE -> {
                        request.args.engine?.let {
                            Logger.logTagged(tag, "exception is ENGINE DRNException")
                            it.handleLoadResult(loadResult, errorView)
                        }
                    }
                    else -> {
                        Logger.logTagged(tag, "exception is Other DRNException")
                        request.args.container?.handleException(loadResult, errorView)
                    }
                }
            } else {
                Logger.logTagged(tag, "exception is not DRNException")
            }
        } else {
            Logger.logTagged(tag, "Soft Error not show ErrorView")
        }
        return chain.proceed(request)
    }
}
