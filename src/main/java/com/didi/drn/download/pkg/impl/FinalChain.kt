/*
 * Ends the download chain without calling any further link: it records the bundle's name and
 * version through the manager's parameter provider, then returns a success result.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.utils.LogUtils

class FinalChain: AbsDownloadChain() {

    /**
     * The return type is non-null, so the link before it always gets a result from this step.
     */
    override suspend fun proceed(request: ChainRequest): BundleDownloadResult {
        val bundleAllName = request.downloadModel.bundleAllName
        val bundleName = request.downloadModel.bundleName
        val bundleVersion = request.downloadModel.bundleVersion
        // The save happens before the success result is built, so an exception here ends the chain
        // without a success result.
        BundleDownloadManager.ibdParamProvider.saveParam(bundleName, bundleVersion)
        LogUtils.logInfo("FinalChain, $bundleAllName")
        return getChainResult {
            code = BundleDownloadState.Success.code
            message = "下载整体流程完成, $bundleAllName"
        }
    }
}
