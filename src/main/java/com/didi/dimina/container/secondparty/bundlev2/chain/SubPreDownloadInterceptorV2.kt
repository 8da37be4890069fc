package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask

/**
 * Downloads the app's sub packages marked for download ahead, of the current config (the remote one
 * when it was installed, else the local one). A failed one is listed and sets the phase's code.
 */
class SubPreDownloadInterceptorV2 : PackageTask {

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        config.subPreStartTime = System.currentTimeMillis()
        val bean = (if (config.remoteErrCode == 0) config.httpDmConfigBean else null) ?: config.localDmConfigBean ?: return config
        val appDir = PmFileHelper.getPackageDir(Dimina.getInstance().getContext(), bean.appId, bean.appVersionCode)
        for (module in bean.appModules.orEmpty().filter { it.preDownload }) {
            if (PmFileHelper.isModuleInstalled(appDir, module.moduleName)) {
                continue
            }
            val zip = DownloadInterceptorV2.downloadTo(module, "${bean.appId}_${bean.appVersionCode}")
            if (zip == null) {
                config.subPreFailList.add(module.moduleName)
                config.subPreErrCode = -418
            } else {
                config.subPreDownloadedFiles[zip] = appDir
                config.subPreDownloadModuleList.add(module)
            }
        }
        return config
    }
}
