package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.PreInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is PreInterceptorV2's. */
class PreInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { PreInterceptorV2.intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM PreInterceptor"
    }
}
