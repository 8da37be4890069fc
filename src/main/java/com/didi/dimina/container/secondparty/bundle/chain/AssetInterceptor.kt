package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.AssetInterceptorV2
import kotlinx.coroutines.runBlocking

/** The step of the first package manager's chains; its work is AssetInterceptorV2's. */
class AssetInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { AssetInterceptorV2.intercept(mina, config, TAG) }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM AssetInterceptor"
    }
}
