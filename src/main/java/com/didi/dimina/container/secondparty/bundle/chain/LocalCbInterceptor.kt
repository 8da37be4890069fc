package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.LocalCbInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is LocalCbInterceptorV2's. */
class LocalCbInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { LocalCbInterceptorV2.intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM LocalCbInterceptor"
    }
}
