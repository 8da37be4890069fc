package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteUnzipInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is RemoteUnzipInterceptorV2's. */
class RemoteUnzipInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { RemoteUnzipInterceptorV2().intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM RemoteUnzipInterceptor"
    }
}
