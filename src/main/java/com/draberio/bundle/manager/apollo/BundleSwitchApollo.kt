/*
 * Decides whether bundle cleanup runs and keeps the cleanup interval in shared preferences.
 * checkBundleManagerOpen calls initApollo, which saves getBundleCleanInterval under
 * cleanIntervalKey in SP_NAME_BUNDLE_MANAGER whenever the root toggle is not an EmptyToggle. On
 * the first call only, initApollo also passes saveApolloState to Apollo.a and Apollo.b.
 * getBundleCleanerInterval reads the saved hour count back and turns it into milliseconds. The
 * open flag lives only in memory, starts true and changes only through setBundleManagerOpen.
 */
package com.draberio.bundle.manager.apollo

import android.content.Context
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.EmptyToggle
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.ApolloUtilsKt.getBundleCleanInterval
import com.draberio.bundle.manager.util.SP_NAME_BUNDLE_MANAGER
import com.draberio.bundle.manager.util.getLong
import com.draberio.bundle.manager.util.putLong

/**
 * 清理bundle总控制apollo
 */
object BundleSwitchApollo {

    const val cleanIntervalKey = "key_bundle_clean_interval"
    private const val cleanApolloRootKey = "drn_bundle_manager_init"

    // 默认状态开
    private var bundleManagerOpen: Boolean = true

    /**
     * Set on the first initApollo call and never reset, so every later call only repeats the
     * immediate save when the toggle is present.
     */
    private var apolloListenersRegistered = false


    /**
     * 注册apollo监听以缓存清理间隔，并返回是否走清理功能
     * 注意：此接口可以多次调用，但无需多次调用
     */
    fun checkBundleManagerOpen(context: Context): Boolean {
        initApollo(context)
        LogUtils.logInfo("toggle isOpenBundleManager = $bundleManagerOpen")
        return bundleManagerOpen
    }

    /**
     * 获取是否走清理功能
     */
    fun isBundleManagerOpen(): Boolean {
        return bundleManagerOpen
    }

    /**
     * 获取执行bundleCleaner的判断间隔（毫秒）
     */
    fun getBundleCleanerInterval(): Long {

        // Reads through DRNBundleManager.context rather than a passed context, and 720 hours is
        // the fallback value handed to getLong.
        val cleanInterval =
            getLong(
                DRNBundleManager.context,
                SP_NAME_BUNDLE_MANAGER,
                cleanIntervalKey,
                720L
            )

        LogUtils.logInfo("getBundleCleanerInterval, interval = $cleanInterval hours")
        // The arithmetic is done in Long, so there is no Int overflow: the 720-hour fallback gives
        // 720 * 3,600,000 = 2,592,000,000 ms.
        return cleanInterval * 60 * 60 * 1000
    }


    /**
     * 初始化apollo：已可用时立即缓存一次，并在apollo回调时再次缓存
     */
    fun initApollo(context: Context) {
        if (Apollo.n(cleanApolloRootKey) !is EmptyToggle) {
            LogUtils.logInfo("启动时已经能获取apollo")
            saveApolloState(context)
        } else {
            LogUtils.logInfo("启动时没获取到bundleManager的apollo")
        }

        // Both listeners are registered only on the first call.
        if (apolloListenersRegistered) {
            return
        }
        apolloListenersRegistered = true

        Apollo.a {
            saveApolloState(context)
        }

        Apollo.b {
            saveApolloState(context)
        }

    }

    /**
     * 缓存bundle的清理间隔
     */
    fun saveApolloState(context: Context) {

        LogUtils.logInfo("--> apolloListener saveBundleManagerApolloState")

        // The stored number is a count of hours, which is how getBundleCleanerInterval reads it.
        putLong(
            context, SP_NAME_BUNDLE_MANAGER,
            cleanIntervalKey, getBundleCleanInterval().toLong()
        )

    }


    fun setBundleManagerOpen(isOpen: Boolean) {
        bundleManagerOpen = isOpen
    }

}
