package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.RemotePreInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is RemotePreInterceptorV2's. */
class RemotePreInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { RemotePreInterceptorV2.INSTANCE.intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM RemotePreInterceptor"
    }
}
