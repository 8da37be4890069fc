/*
 * Watches for exceptions whose message reports a file that could not be opened, then requests the
 * base bundle again. It always proceeds down the chain afterwards.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.util.Logger
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.GetBundleStatus

class PreExceptionInterceptor : ExceptionInterceptor {
    private val tag = "PreExceptionInterceptor"
    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        val errMsg = request.args.exception.message
        // A null message skips the check.
        if (errMsg != null && errMsg.contains("JSBigFileString::fromPath - Could not open file")) {
            Logger.logTagged(tag, "Error Message: $errMsg")
            reloadBaseBundle()
        }
        return chain.proceed(request)
    }

    fun reloadBaseBundle() {
        // The result of this call is discarded; the outcome of getBaseBundle is only logged, by
        // comparing its code with the Success status code.
        DRNBundleManager.getBaseOrCommonBundle("drn-base")
        DRNBundleManager.getBaseBundle { result ->
            if (result.code == GetBundleStatus.Success.code) {
                Logger.logTagged(tag, "after calling reGetBaseBundle, getBaseBundle success")
            } else {
                Logger.logTagged(tag, "after calling reGetBaseBundle, getBaseBundle failed, code: ${result.code}, message: ${result.message}")
            }
        }
    }
}
