/*
 * Checks that the unpacked JS SDK and mini-program package each contain their required files,
 * recording an error code and a loss flag in the shared config when one is missing. shouldHandle
 * runs the SDK check and then the app check, but only while the config's code is still pending,
 * and it returns true in every case.
 */
package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.util.LogUtil
import java.io.File
import java.util.LinkedList

/**
 * 文件校验拦截器
 */
class FileVerifyInterceptor : IPckInterceptor() {

    companion object {
        val logTag: String = "Dimina-PM FileVerifyInterceptor"
    }

    /**
     * 获取需要校验的文件清单
     */
    private val devRequiredFiles: List<Pair<String, Int>>
        get() = LinkedList<Pair<String, Int>>().apply {
            // Each pair maps a path, appended directly to the SDK directory, to the error code
            // stored when that file is absent; the getter builds a new list on every read.
            add(Pair("/dev/dm-service.js", -9001))
            add(Pair("/dev/dm-webview.js", -9002))
            add(Pair("/dev/page-frame.html", -9003))
        }

    /**
     * JsSdk, 文件校验
     */
    fun verifyJsSdk(): Boolean {
        val jsSdkDestDir = (PmFileHelper.getPackageDir(context
            , config.localDmConfigBean.getSdkId(mina)
            , config.localDmConfigBean.sdkVersionCode)
                + File.separator + "DIMINA_JSSDK")
        LogUtil.info(logTag, "verifyJsSdk(), jsSdkDestDir=$jsSdkDestDir")

        // Checking stops at the first missing file, so only that file's code is recorded; for
        // example, if dm-service.js exists but dm-webview.js does not, localErrCode becomes -9002.
        for (file in devRequiredFiles) {
            if (!PmFileUtil.fileExists(jsSdkDestDir + file.first)) {
                LogUtil.error(logTag, "verifyJsSdk(), 文件路径不存在, $jsSdkDestDir${file.first}")
                config.localErrCode = file.second
                config.isJsSdkFileLoss = true
                return false
            }
        }
        return true
    }

    /**
     * 获取需要校验的文件清单
     */
    val appRequiredFiles: List<Pair<String, Int>>
        get() = LinkedList<Pair<String, Int>>().apply {
            add(Pair("/app-config.json", -9500))
            add(Pair("/app-service.js", -9501))
        }

    /**
     * 小程序, 文件校验
     */
    fun verifyJsApp(): Boolean {
        val jsAppDestDir = (PmFileHelper.getPackageDir(context
            , config.localDmConfigBean.appId
            , config.localDmConfigBean.appVersionCode)
                + File.separator + "app")
        LogUtil.info(logTag, "verifyJsApp(), jsAppDestDir=$jsAppDestDir")
        // The app check works the same way, stopping at the first missing file; a missing
        // app-config.json records -9500 even if app-service.js is also absent.
        for (file in appRequiredFiles) {
            if (!PmFileUtil.fileExists(jsAppDestDir + file.first)) {
                LogUtil.error(logTag, "verifyJsApp(), 文件路径不存在, $jsAppDestDir${file.first}")
                config.localErrCode = file.second
                config.isJsAppFileLoss = true
                return false
            }
        }
        return true
    }

    override fun shouldHandle(): Boolean {
        LogUtil.info(logTag, "process() -> \t config=$config" + "\tthis@" + hashCode())
        // 仅当错误码为 9999 时做文件校验
        if (config.localErrCode != InterceptorConfig.CODE_PENDING) {
            // Any other code skips both checks and leaves the config as it is.
            return true
        }
        // Both results are ignored, and the app check runs even after an SDK failure, so when both
        // fail the app's code replaces the SDK's.
        verifyJsSdk()
        verifyJsApp()
        return true
    }

    override fun toString(): String {
        return "FileVerifyInterceptor{" +
                ", App:'${appId}'" +
                ", sdk:'${sdkId}'" +
                ", @${hashCode()}"+
                ", DMMina@${mina?.hashCode() ?: "null"}"+
                "}"
    }
}
