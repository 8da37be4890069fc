package com.didi.drn.download.pkg.base

/**
 * Links download steps in the order they are added; build() gives the first step.
 */
class DownloadChainBuilder {
    private val chains = mutableListOf<IBundleDownloadChain>()

    fun add(chain: IBundleDownloadChain): DownloadChainBuilder {
        chains.add(chain)
        return this
    }

    fun addChain(chain: IBundleDownloadChain): DownloadChainBuilder = add(chain)

    fun build(): IBundleDownloadChain {
        require(chains.isNotEmpty()) { "a download chain needs at least one step" }
        for (i in 0 until chains.size - 1) {
            chains[i].chainWith(chains[i + 1])
        }
        return chains[0]
    }
}
