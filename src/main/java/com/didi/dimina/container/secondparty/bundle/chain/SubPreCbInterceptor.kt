package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreCbInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is SubPreCbInterceptorV2's. */
class SubPreCbInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { SubPreCbInterceptorV2.intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM SubPreCbInterceptor"
    }
}
