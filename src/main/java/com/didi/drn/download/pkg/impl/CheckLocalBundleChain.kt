/*
 * Asks the param provider whether this exact bundle build already exists locally, and lets the
 * request continue only when it does not. Before continuing, it also removes any stored entry for
 * the same name and version, which it finds by querying with build version 0. When the exact build
 * is present, or there is no next node, it deletes the bundle's temp folder and returns
 * LocalHasBundle.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.deleteTempFolder

/**
 * 校验本地是否已存在该bundle，
 */
class CheckLocalBundleChain : AbsDownloadChain() {

    val logTag = "CheckLocalBundleChain"

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        val bundleName = request.downloadModel.bundleName
        val bundleVersion = request.downloadModel.bundleVersion
        val buildVersion = request.downloadModel.buildVersion
        // Used only in log text, e.g. bundleAllName "x" with buildVersion 3 gives "x@3".
        val bundleNameVersion = request.downloadModel.bundleAllName + "@" + buildVersion

        // The check covers name, version and build, so the same version with a different build
        // still counts as missing.
        if (!BundleDownloadManager.ibdParamProvider.hasLocalBundle(bundleName, bundleVersion, buildVersion)) {

            LogUtils.logInfoWithTag(logTag, "本地没有该build的bundle, $bundleNameVersion")
            /**
             * 判断本地是否有对应version的bundle,
             * 如果存在，先删除bundle，再继续后面的流程。
             */
            if (BundleDownloadManager.ibdParamProvider.hasLocalBundle(bundleName, bundleVersion, 0)) {
                LogUtils.logInfoWithTag(logTag, "本地有该version的bundle, $bundleNameVersion, 先删除bundle，再继续后续流程")
                // deleteParam is keyed only by name and version, so the removal is not limited to
                // one build.
                BundleDownloadManager.ibdParamProvider.deleteParam(bundleName, bundleVersion)
            }
            // 继续后续流程
            getChain()?.let { return it.proceed(request) }
        }

        // 本地有该build的bundle，或没有后续节点，不用继续后续流程了
        LogUtils.logErrorWithTag(logTag, "本地有该bundle, $bundleNameVersion, 不需要继续后续流程")
        // The path is tempFilePath plus name and version, e.g. "/t" + "/b/1" gives "/t/b/1".
        deleteTempFolder(request.tempFilePath + "/$bundleName/$bundleVersion")
        // The same LocalHasBundle code is returned both when the build exists and when there is no
        // next node.
        return getChainResult {
            this.code = BundleDownloadState.LocalHasBundle.code
            this.errorTitle = BundleDownloadState.LocalHasBundle.errorTitle
            this.message = "本地已经有该bundle了, $bundleNameVersion"
        }
    }

}
