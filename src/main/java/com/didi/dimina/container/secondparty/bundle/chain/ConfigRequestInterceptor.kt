package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundlev2.chain.ConfigRequestInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.DownloadInterceptorV2
import kotlinx.coroutines.runBlocking

/**
 * The step of the first package manager that asks the remote config and downloads what is newer
 * (ConfigRequestInterceptorV2's and DownloadInterceptorV2's work); the remote unzip chain unpacks it.
 */
class ConfigRequestInterceptor : IPckInterceptor() {
    override fun shouldHandle(): Boolean {
        config = runBlocking {
            DownloadInterceptorV2.intercept(mina, ConfigRequestInterceptorV2().intercept(mina, config, TAG), TAG)
        }
        return true
    }

    companion object {
        const val TAG = "Dimina-PM ConfigRequestInterceptor"
    }
}
