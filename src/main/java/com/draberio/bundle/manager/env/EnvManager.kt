/*
 * Holds the current bundle download environment as an in-memory production flag backed by a
 * shared-preferences value. init reads the stored value, sets the flag and initialises
 * BundleDownloadManager. The provider it passes forwards its callbacks to LocalBundleManager,
 * BundleCleaner and DRNBundleManager. setEnvState and setCurrentEnv switch the flag and persist
 * the choice, while isProductEnv and getHostUrl read the flag. Until init or a switch runs, the
 * flag defaults to production.
 */
package com.draberio.bundle.manager.env

import android.content.Context

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.model.BDInputParam
import com.didi.drn.download.pkg.model.IBDParamProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.env.DRNBundleEnvActivityKt.KEY_DRN_BUNDLE_MANAGER_ENV_STATE
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_NAME_BUNDLE_ENV
import com.draberio.bundle.manager.util.clearSharedPreferences
import com.draberio.bundle.manager.util.getInt
import com.draberio.bundle.manager.util.putInt

/**
 * 下载环境管理.
 */
internal object EnvManager {

    /**
     * 读取环境配置并初始化下载模块.
     */
    fun init(context: Context) {
        // 从 sp 中读取上次的环境数据
        val envState = getInt(
            context,
            SP_NAME_BUNDLE_ENV,
            KEY_DRN_BUNDLE_MANAGER_ENV_STATE,
            0
        )
        LogUtils.logInfo("drn bundle manager envState = $envState")
        // Only a stored value equal to the production state counts as production, and a missing
        // value falls back to 0 through the default above. isOnline below is copied from this flag
        // now, so later switches through setCurrentEnv do not call initialize again.
        productFlag = (envState == DRNEnv.Product.state)
        // 下载模块需要设置当前环境
        BundleDownloadManager.initialize(BDInputParam(
            context = context,
            drnVersion = DRNBundleManager.commonParams.sdkVersion,
            isOnline = productFlag,
            ibdParamProvider =
            object : IBDParamProvider {
                // This is read from commonParams on each call rather than captured at init.
                override fun isOfflineAllowed(): Boolean {
                    return DRNBundleManager.commonParams.isOfflineAllowed
                }
                override fun hasLocalBundle(bundleName: String, bundleVersion: String, buildVersion: Long): Boolean {
                    // A build version of 0 or less means no particular build; for example, 0
                    // checks only name and version, while 42 also requires that build.
                    return if (buildVersion <= 0L) {
                        LocalBundleManager.hasBundle(bundleName, bundleVersion)
                    } else {
                        LocalBundleManager.hasBundleWithBuild(bundleName, bundleVersion, buildVersion)
                    }
                }
                override fun getBundleDependencies(mainHostName: String): List<String>? {
                    // Dependencies are answered with the backup hosts the global config handler
                    // holds for the main host.
                    return DRNBundleManager.globalConfigHandler.getBackupHosts(mainHostName)
                }
                override fun saveParam(bundleName: String, bundleVersion: String) {
                    return LocalBundleManager.addLocalBundle(bundleName, bundleVersion)
                }
                override fun deleteParam(bundleName: String, bundleVersion: String) {
                    // Deletions requested by the download module go through the same BundleCleaner
                    // path the debug panel uses.
                    return BundleCleaner.deleteBundle(bundleName, bundleVersion)
                }
            }
        ))
    }

    /**
     * 是否为生产环境.
     */
    fun isProductEnv(): Boolean {
        return productFlag
    }

    /**
     * 切换环境(动态模式).
     */
    fun setEnvState(state: Int) {
        // 未知的 state 按生产环境处理
        val env = if (state != DRNEnv.Product.state && state == DRNEnv.Dev.state) DRNEnv.Dev else DRNEnv.Product
        // Only a state equal to the dev state and different from the production state yields Dev;
        // any other value, such as an unknown 7, is treated as production.
        setCurrentEnv(env)
    }

    /**
     * 切换环境(静态模式).
     */
    fun setCurrentEnv(envState: DRNEnv) {
        currentEnv = envState
        // The flag and the stored value are updated together, so isProductEnv and the next init
        // agree.
        productFlag = (envState == DRNEnv.Product)
        putInt(
            DRNBundleManager.context,
            SP_NAME_BUNDLE_ENV,
            KEY_DRN_BUNDLE_MANAGER_ENV_STATE,
            envState.state
        )
    }

    /**
     * Method for clear env config from SP.
     */
    fun clearEnvPrefs() {
        val context = DRNBundleManager.context
        // Only the stored preferences are removed; productFlag keeps its current value until the
        // next init or switch.
        clearSharedPreferences(context, SP_NAME_BUNDLE_ENV)
    }

    /**
     * 获取当前环境host.
     */
    fun getHostUrl(): String {
        var url: String? = null
        // A non-empty host from commonParams wins, and otherwise the built-in constant for that
        // environment is used; for example, production with an empty productHost returns
        // productUrl.
        if (productFlag) {
            val productHost = DRNBundleManager.commonParams.productHost
            if (productHost.isNotEmpty()) {
                url = productHost
            }
            if (url == null) {
                url = productUrl
            }
        } else {
            val devHost = DRNBundleManager.commonParams.devHost
            if (devHost.isNotEmpty()) {
                url = devHost
            }
            if (url == null) {
                url = devUrl
            }
        }
        return url
    }

    /**
     * This defaults to true, so isProductEnv and getHostUrl answer for production before init has
     * run.
     */
    private var productFlag: Boolean = true

    private var currentEnv: DRNEnv = DRNEnv.Product

    private const val productUrl = "https://prod.example/"

    private const val devUrl = "https://dev.example/"
}
