package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.UnzipManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import java.io.File

/**
 * Unpacks the downloaded zips into their version dirs. When all unpack, the remote config becomes
 * the stored local config; a failed one removes its dir and ends the remote phase.
 */
class RemoteUnzipInterceptorV2 : PackageTask {

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        val http = config.httpDmConfigBean
        if (config.remoteErrCode != InterceptorConfig.CODE_PENDING || http == null || config.downloadedFiles.isEmpty()) {
            return config
        }
        for ((zip, destDir) in config.downloadedFiles) {
            PmFileUtil.makeDirs(destDir, true)
            val ok = UnzipManager.unzipFile(zip, destDir)
            File(zip).delete()
            if (!ok) {
                PmFileUtil.deleteDir(destDir)
                config.remoteErrCode = -414
                config.downloadedFiles.clear()
                return config
            }
        }
        config.downloadedFiles.clear()
        PmFileHelper.writeLocalConfig(config.jsAppId, PmJsonUtil.toJson(http), mina)
        return config
    }
}
