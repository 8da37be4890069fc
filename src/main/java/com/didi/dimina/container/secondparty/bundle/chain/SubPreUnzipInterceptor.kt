package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreUnzipInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is SubPreUnzipInterceptorV2's. */
class SubPreUnzipInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { SubPreUnzipInterceptorV2().intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM SubPreUnzipInterceptor"
    }
}
