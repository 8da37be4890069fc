package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteCbInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is RemoteCbInterceptorV2's. */
class RemoteCbInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { RemoteCbInterceptorV2.intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM RemoteCbInterceptor"
    }
}
