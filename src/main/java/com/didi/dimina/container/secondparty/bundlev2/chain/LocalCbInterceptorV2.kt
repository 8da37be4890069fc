/*
 * Finishes the local-install step: a pending local error code is turned into 0, the install
 * callback gets onLocalSuccess only when the code is 0 and onLocalFinish otherwise too, and the
 * outcome is traced. The same config object is returned for the next task.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil
import com.didi.dimina.container.util.LogUtil

object LocalCbInterceptorV2: PackageTask {
    const val TAG = "Dimina-PM  jordan.k LocalCbInterceptorV2"

    override suspend fun intercept(
        mina: DMMina?,
        config: InterceptorConfig,
        extra: String
    ): InterceptorConfig {
        var result = 0
        // 9999 is treated as success for the local callback
        if (config.localErrCode == InterceptorConfig.CODE_PENDING) {
            config.localErrCode = 0
        }
        config.installCb?.let {
            if (config.localErrCode == 0) {
                it.onLocalSuccess(config.localErrCode, config.localDmConfigBean, null)
                // Marks that the success callback ran; it stays 0 when installCb is null or the
                // code is nonzero.
                result = 1
            } else {
                LogUtil.warn(TAG, "不进行本地回调，错误信息:${PckErrCode.code2Msg(config.localErrCode)}")
            }
            it.onLocalFinish(config.localErrCode, config.localDmConfigBean, null)
        }
        // Runs even without an install callback, so every pass is traced.
        reportResult(mina, config, result)
        return config
    }

    /**
     * Traces by mina index (-1 when mina is null), then reports code and result, e.g. code 0 with
     * result 1.
     */
    fun reportResult(mina: DMMina?, config: InterceptorConfig, result: Int) {
        Trace4DiUtil.traceLocalInstall(mina?.getMinaIndex() ?: -1)
        val map: HashMap<String, Any> = HashMap()
        map["code"] = config.localErrCode
        map["result"] = result
        Dimina.getInstance().getConfig().getTraceService().trace(mina, "tech_saga_pkg_local_install", map)

    }

}
