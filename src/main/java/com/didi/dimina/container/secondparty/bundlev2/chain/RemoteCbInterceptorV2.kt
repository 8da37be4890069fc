/*
 * Closes the remote phase. A code still pending becomes 0. If an install callback is set, it gets
 * onRemoteSuccess when the code is 0 and then onRemoteFinish with the final code either way. A
 * trace event then records the code.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil
import com.didi.dimina.container.util.LogUtil

/** Ends the remote phase: a pending code means success, which hands over the remote config. */
object RemoteCbInterceptorV2 : PackageTask {
    const val TAG = "Dimina-PM RemoteCbInterceptorV2"

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        if (config.remoteErrCode == InterceptorConfig.CODE_PENDING) {
            // A pending code here means no earlier stage set an error, so it counts as success.
            config.remoteErrCode = 0
        }
        config.installCb?.let {
            if (config.remoteErrCode == 0) {
                it.onRemoteSuccess(0, config.httpDmConfigBean, PmInstallManager.InstallExtraInfo())
            } else {
                LogUtil.warn(TAG, "no remote install: ${PckErrCode.code2Msg(config.remoteErrCode)}")
            }
            // Runs on success and failure alike, after onRemoteSuccess when that was called.
            it.onRemoteFinish(config.remoteErrCode, config.httpDmConfigBean, PmInstallManager.InstallExtraInfo())
        }
        // Uses -1 when there is no instance.
        Trace4DiUtil.trace(mina?.getMinaIndex() ?: -1, "tech_saga_pkg_remote_install", mapOf("code" to config.remoteErrCode))
        return config
    }
}
