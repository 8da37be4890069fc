/*
 * Unpacks each zip in subPreDownloadedFiles into its app dir, deletes the zip whatever the
 * outcome, and clears the map once all have been tried.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.UnzipManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import java.io.File

/** Unpacks the sub packages downloaded ahead into the app's version dir. */
class SubPreUnzipInterceptorV2 : PackageTask {

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        for ((zip, destDir) in config.subPreDownloadedFiles) {
            // A failed unzip records the zip's file name (the download stage records the module
            // name), sets -419 and moves on to the remaining zips.
            if (!UnzipManager.unzipFile(zip, destDir)) {
                config.subPreFailList.add(File(zip).name)
                config.subPreErrCode = -419
            }
            File(zip).delete()
        }
        config.subPreDownloadedFiles.clear()
        return config
    }
}
