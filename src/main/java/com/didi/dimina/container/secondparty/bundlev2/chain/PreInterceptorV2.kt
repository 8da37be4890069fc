/*
 * Prepares the shared InterceptorConfig at the start of the package chain. It may wipe cached
 * bundle data when the debug tool blocks updates, and it stores the saved local config as the old
 * config. It reloads the asset config when no local config is set or the app was upgraded.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import android.text.TextUtils
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.bridge.storage.MMKVUtil
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.secondparty.bundle.util.UpgradeUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil
import com.didi.dimina.container.util.DebugKitStoreUtil
import com.didi.dimina.container.util.LogUtil

object PreInterceptorV2: PackageTask {

    const val TAG = "Dimina-PM  jordan.k PreInterceptorV2"

    override suspend fun intercept(
        mina: DMMina?,
        config: InterceptorConfig,
        extra: String
    ): InterceptorConfig {
        handleDebugKitLimit(config.jsAppId)
        // Kept as the old config so a later step can compare old and new config. The check below
        // tests localDmConfigBean, not this value.
        config.mOldDmConfigBean = PmFileHelper.readLocalConfig(Dimina.getInstance().getContext(), config.jsAppId, mina)
        // 如果本地没有配置信息，或者app有新版本升级，则需要读取配置文件
        if (config.localDmConfigBean == null || UpgradeUtil.isAppUpgraded(mina)) {
            LogUtil.info(TAG, " 本地配置为 null 或 app新版本升级, 需要读取配置文件")
            config.setAssetDmConfigBean(PmFileHelper.readAssetConfig(mina, Dimina.getInstance().getContext(), config.jsAppAssetDir))
            // Runs only inside this branch, so the stored app version changes only when the asset
            // config is reloaded.
            UpgradeUtil.updateAppVersion(mina)
        }

        return config
    }

    /**
     * 处理小程序调试工具的禁止更新标记，禁止更新时清除本地缓存的配置
     */
    fun handleDebugKitLimit(appId: String) {
        Trace4DiUtil.tracePreStart()
        // Only an exact match with this string turns the limit on. TextUtils.equals returns false
        // for a null stored value instead of throwing.
        val limitUpdate =
            TextUtils.equals(
                "debugkit_dload_limittrue",
                DebugKitStoreUtil.getDownloadLimit(appId)
            )
        if (limitUpdate) {
            LogUtil.info(
                TAG,
                " debug工具禁止更新，此时只使用assets目录下的配置 "
            )
            PmFileUtil.deleteDir(PmFileHelper.getBundleRootDir(Dimina.getInstance().getContext()))
            // Removes both the bundle root directory and the saved config entry for this appId.
            MMKVUtil.getInstance().remove(PmFileHelper.getConfigKey(appId))
        }
    }
}
