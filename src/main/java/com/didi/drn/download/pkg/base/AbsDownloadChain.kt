/*
 * Base link of a download chain, where each link holds the next link and can build a result.
 */
package com.didi.drn.download.pkg.base

import com.didi.drn.download.pkg.model.BundleDownloadResult

abstract class AbsDownloadChain: IBundleDownloadChain {
    var nextChain: IBundleDownloadChain? = null

    override fun getNext(): IBundleDownloadChain? {
        return nextChain
    }

    /**
     * Returns the argument, not this, so a.chainWith(b).chainWith(c) links a to b, then b to c.
     */
    override fun chainWith(chain: IBundleDownloadChain): IBundleDownloadChain {
        this.nextChain = chain
        return chain
    }

    fun getChain(): IBundleDownloadChain? = nextChain

    /**
     * Applies the block to a new BundleDownloadResult.
     */
    fun getChainResult(result: BundleDownloadResult.() -> Unit): BundleDownloadResult {
        return BundleDownloadResult().apply(result)
    }


}
