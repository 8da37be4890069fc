package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreDownloadInterceptorV2
import kotlinx.coroutines.runBlocking

/**
 * The step of the first package manager that downloads sub packages ahead (SubPreDownloadInterceptorV2's
 * work), then goes on with the sub package chain (unzip, callback).
 */
class SubPreDownloadInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking { SubPreDownloadInterceptorV2().intercept(mina, config, TAG) }
        setNext(ChainManager.createSubPackageChain())
        return true
    }

    companion object {
        const val TAG = "Dimina-PM SubPreDownloadInterceptor"
    }
}
