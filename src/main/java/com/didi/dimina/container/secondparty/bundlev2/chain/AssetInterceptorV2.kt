/*
 * Unpacks the app and SDK archives bundled in the assets, then records their versions in the local
 * config, as one step of a package task chain. intercept extracts each part only when the config
 * asks for it. Each part goes into its own folder, named by id and version code. It then copies
 * the matching app or SDK fields from the asset config bean onto the local bean and writes that
 * bean out as JSON. Failures are not thrown: they are stored in config.localErrCode (-202 when
 * both configs are missing, -205 or -204 when extraction fails), and the same mutated
 * InterceptorConfig is returned.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import android.content.Context
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.UnzipManager
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.CollectionsUtil
import com.didi.dimina.container.util.LogUtil

/**
 * asset里面的资源处理：
 * 1> 如果是新版本，先解压 jsApp 部分的内容
 * 2> 如果是新版本，先解压 jsSdk 部分的内容
 * 3> 解压失败时，记录错误码并删除解压目录
 * 4> 拷贝 asset 中的config信息，覆盖到本地config中，并保存到本地
 */
object AssetInterceptorV2 : PackageTask {

    const val TAG = "Dimina-PM  dev.user AssetInterceptorV2"

    /**
     * Returns the config it was given, changed in place; key is not read. Extraction reads
     * assetDmConfigBean before the null-config check below runs.
     */
    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        // 1> 解压 jsApp
        if (config.needUnzipJsApp()) {
            LogUtil.info(TAG, "解压 jsapp")
            unzipJsAppFromAsset(Dimina.getInstance().getApplication(), config, config.assetDmConfigBean)
        }
        // 2> 解压 jsSdk
        if (config.needUnzipJsSdk()) {
            LogUtil.info(TAG, "解压 jssdk ")
            unzipJsSdkFromAsset(Dimina.getInstance().getApplication(), mina, config, config.assetDmConfigBean)
        }

        // 3> local config 和 asset config 同时为空, 本地加载失败, 直接返回config
        if (config.isAllConfigNull()) {
            LogUtil.info(TAG, "local config 和 asset config 同时为 NULL 本地加载失败")
            // -202 marks that neither a local nor an asset config exists; the copy and save steps
            // are skipped.
            config.localErrCode = -202
            return config
        }
        // 4> 先拷贝asset中的config信息，然后再保存到本地来
        var hasCopy = false
        if (!config.isAllConfigNull()) {
            // 本地配置currentBean不存在, 初始化一个出来
            if (config.localDmConfigBean == null) {
                // Gives the copy methods a target bean; a new bean gets only the app or SDK fields
                // copied below, and the rest keep DMConfigBean's own defaults.
                config.localDmConfigBean = DMConfigBean()
            }
            // Uses the same needUnzipJsApp and needUnzipJsSdk checks as the extraction step, so
            // the local config takes the asset versions exactly for the parts chosen for
            // unpacking.
            if (config.needUnzipJsApp()) {
                // 覆盖本地 config 中 app 的信息
                hasCopy = true
                copyAppConfigFromAsset(config)
            }
            if (config.needUnzipJsSdk()) {
                // 覆盖本地 config 中 sdk 的信息
                hasCopy = true
                copySdkConfigFromAsset(mina, config)
            }
            // The config is written at most once per call, after both the app and SDK fields are
            // merged.
            if (hasCopy) {
                LogUtil.info(TAG, "更新本地config")
                saveLocalConfig(mina, config)
            }
        }
        return config
    }

    /**
     * 解压 asset 中的 jsApp, 目标目录下已有子文件时不再解压
     */
    fun unzipJsAppFromAsset(context: Context, config: InterceptorConfig, bean: DMConfigBean) {
        // The folder comes from the bean's appId and appVersionCode, so each app version gets its
        // own directory.
        val appUnzipDirPath = PmFileHelper.getPackageDir(context, bean.appId, bean.appVersionCode)
        PmFileUtil.makeDirs(appUnzipDirPath, true)
        // A folder that already has children counts as extracted: UnzipManager is not called and
        // no result callback runs.
        if (!CollectionsUtil.isEmpty(PmFileUtil.listChildren(appUnzipDirPath))) {
            LogUtil.info(TAG, "$appUnzipDirPath 路径下有子文件, 所以不进行jsApp的copy操作")
            return
        }
        // The result comes back through the callback; the failure handling is in onJsAppUnzipped.
        UnzipManager.unzipJsApp(context, config, appUnzipDirPath) { isSuccess ->
            onJsAppUnzipped(appUnzipDirPath, config, isSuccess)
        }
    }

    /**
     * 解压 asset 中的 jsSdk, 目标目录下已有子文件时不再解压
     */
    fun unzipJsSdkFromAsset(context: Context, mina: DMMina?, config: InterceptorConfig, bean: DMConfigBean) {
        // The SDK id is resolved through getSdkId(mina), so the folder can depend on the current
        // mina as well as the bean.
        val sdkUnzipDirPath = PmFileHelper.getPackageDir(context, bean.getSdkId(mina), bean.sdkVersionCode)
        PmFileUtil.makeDirs(sdkUnzipDirPath, true)
        if (!CollectionsUtil.isEmpty(PmFileUtil.listChildren(sdkUnzipDirPath))) {
            LogUtil.info(TAG, "$sdkUnzipDirPath 路径下有子文件, 所以不进行jsSdk的copy操作")
            return
        }
        UnzipManager.unzipJsSdk(context, mina, sdkUnzipDirPath) { isSuccess ->
            onJsSdkUnzipped(sdkUnzipDirPath, config, isSuccess)
        }
    }

    private fun onJsAppUnzipped(
        appUnzipDirPath: String,
        config: InterceptorConfig?,
        isSuccess: Boolean?
    ) {
        LogUtil.info(TAG, "jsApp 解压结果 -> $isSuccess")
        if (!isSuccess!!) {
            LogUtil.error(TAG, "jsApp 解压失败, 删除目录 : $appUnzipDirPath")
            // -205 marks a failed app extraction; deleting the folder empties it, so the child
            // check above lets a later run extract again.
            config?.localErrCode = -205
            // 解压失败, 删除这个目录
            PmFileUtil.deleteDir(appUnzipDirPath)
            return
        }
    }

    private fun onJsSdkUnzipped(sdkUnzipDirPath: String, config: InterceptorConfig, isSuccess: Boolean?) {
        LogUtil.info(TAG, "jssdk 解压结果 -> $isSuccess")
        if (!isSuccess!!) {
            LogUtil.error(TAG, "jssdk 解压失败, 删除目录 : $sdkUnzipDirPath")
            // -204 marks a failed SDK extraction; the folder is deleted for the same reason as in
            // the app case.
            config.localErrCode = -204
            // 解压失败, 删除这个目录
            PmFileUtil.deleteDir(sdkUnzipDirPath)
            return
        }
    }

    /**
     * 复制 asset 中 app config 的信息到本地 config
     */
    fun copyAppConfigFromAsset(config: InterceptorConfig) {
        // Only the four app fields are overwritten; the SDK fields of the local bean stay as they
        // were.
        val assetDmConfigBean = config.assetDmConfigBean
        val currentDmConfigBean = config.localDmConfigBean
        currentDmConfigBean.appId = assetDmConfigBean.appId
        currentDmConfigBean.appVersionCode = assetDmConfigBean.appVersionCode
        currentDmConfigBean.appVersionName = assetDmConfigBean.appVersionName
        currentDmConfigBean.appModules = assetDmConfigBean.appModules
    }

    /**
     * 复制 asset 中 sdk config 的信息到本地 config
     */
    fun copySdkConfigFromAsset(mina: DMMina?, config: InterceptorConfig) {
        val assetDmConfigBean = config.assetDmConfigBean
        val currentDmConfigBean = config.localDmConfigBean
        // The SDK id is read through mina, the same way the extraction folder was named.
        currentDmConfigBean.setSdkId(assetDmConfigBean.getSdkId(mina))
        currentDmConfigBean.sdkVersionCode = assetDmConfigBean.sdkVersionCode
        currentDmConfigBean.sdkVersionName = assetDmConfigBean.sdkVersionName
        currentDmConfigBean.sdkModule = assetDmConfigBean.sdkModule
    }

    fun saveLocalConfig(mina: DMMina?, config: InterceptorConfig) {
        // 更新本地 config信息
        val newConfigJsonStr = PmJsonUtil.toJson(config.localDmConfigBean)
        PmFileHelper.writeLocalConfig(config.jsAppId, newConfigJsonStr, mina)
    }
}
