/*
 * Ends the sub-package pre-download step: a pending error code becomes 0, the install callback
 * receives the final code and the pre-downloaded module list, and the result is reported. The
 * report reads subPreStartTime and subPreFailList and then resets them. It therefore has to run
 * after the download step has filled them, and it leaves them cleared for any later reuse of the
 * config.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil
import com.didi.dimina.container.util.LogUtil

object SubPreCbInterceptorV2: PackageTask {

    const val TAG = "Dimina-PM  jordan.k SubPreCbInterceptorV2"

    override suspend fun intercept(
        mina: DMMina?,
        config: InterceptorConfig,
        extra: String
    ): InterceptorConfig {
        // 9999 is treated as success for the pre-download callback
        if (config.subPreErrCode == InterceptorConfig.CODE_PENDING) {
            config.subPreErrCode = 0
        }
        // Passes a fresh InstallExtraInfo; when installCb is null only the log and report run.
        config.installCb?.onSubPreFinish(subCode = config.subPreErrCode,
            subModuleList = config.subPreDownloadModuleList,
            extra = PmInstallManager.InstallExtraInfo())
        LogUtil.info(TAG, "前置下载结束！" + PckErrCode.code2Msg(config.subPreErrCode))
        reportPreDownloadResult(mina, config)

        return config
    }

    /**
     * 前置下载结果上报
     */
    fun reportPreDownloadResult(mina: DMMina?, config: InterceptorConfig) {
        try {
            val map = HashMap<String, String>()
            map["ac"] = "1"
            // "1" for code 0, "-1" for any other code; values are built as strings because the map
            // holds strings.
            map["result"] =
                ("" + if (config.subPreErrCode == 0) 1 else -1)
            // Elapsed milliseconds, e.g. a start of 1000 and a now of 1500 gives "500".
            map["intvl_time"] =
                ("" + (System.currentTimeMillis() - config.subPreStartTime))
            if (config.subPreErrCode == 0) {
                // On success, lists module names as "[a,b]"; an empty list gives "[]".
                map["module_list"] =
                    "[" + config.subPreDownloadModuleList.map {
                        it.getModuleName()
                    }.toTypedArray()
                        .joinToString(",") + "]"
                map["en"] = "0"
                map["em"] = ""
            } else {
                // On failure, lists the failed entries in the same bracket form, with the code and
                // its message.
                map["module_list"] =
                    "[" + config.subPreFailList.toTypedArray().joinToString(",") + "]"
                map["en"] = "" + config.subPreErrCode
                map["em"] = PckErrCode.code2Msg(config.subPreErrCode)
            }
            Trace4DiUtil.trace(
                mina?.getMinaIndex() ?: -1, "tech_saga_sub_package_pre_download_unzip",
                map
            )
            // Reset only after tracing; an exception earlier in the block leaves both values set.
            config.subPreFailList.clear()
            config.subPreStartTime = 0L
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }
}
