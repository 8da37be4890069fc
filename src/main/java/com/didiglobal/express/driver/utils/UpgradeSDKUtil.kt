/*
 * Configures UpgradeSDK and starts upgrade checks. init registers the request providers and the
 * notification settings, asyncInit starts a check only outside a three-second window,
 * initImmediately starts one with no window, and reset clears the window. Every SDK call goes
 * through UpgradeSDK.G() with a null check, so when that yields null each method only logs or does
 * nothing.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import android.os.SystemClock
import com.didichuxing.upgrade.sdk.UpgradeConfig
import com.didichuxing.upgrade.sdk.UpgradeSDK
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.app.SpService
import com.didiglobal.express.driver.service.log.LogService

/**
 * 一键升级 SDK 工具类
 */
object UpgradeSDKUtil {

    private const val logTag = "UpgradeSDKUtil"

    /** 异步初始化防抖窗口 */
    private const val debounceMs = 3000L

    /** 上次异步初始化时间戳（防抖用） */
    private var lastInitTime = 0L

    /**
     * 初始化 SDK 基础配置
     */
    fun init() {
        configureProviders()
        setUpgradeUISettings()
    }

    /**
     * 异步初始化检查更新
     * 含防抖：3 秒内重复调用直接跳过
     *
     * @param context Context
     */
    fun asyncInit(context: Context) {
        val now = SystemClock.elapsedRealtime()
        // Example: after a call accepted at 10000 ms, a call at 12000 is skipped (delta 2000),
        // while one at 13000 runs because the test is strictly less than 3000. Skipped calls leave
        // the timestamp unchanged, so the window counts from the last accepted call.
        if (lastInitTime != 0L && now - lastInitTime < debounceMs) {
            LogService.getInstance().infoWithTag(
                logTag,
                "asyncInit skip debounce deltaMs=${now - lastInitTime}"
            )
            return
        }
        lastInitTime = now
        LogService.getInstance().infoWithTag(logTag, "asyncInit")
        UpgradeSDK.G()?.b(context, debounceMs)
    }

    /**
     * 重置防抖计时器，并重置 SDK 内部状态。
     */
    fun reset() {
        // Clearing the timestamp lets the next asyncInit run at once.
        lastInitTime = 0L
        UpgradeSDK.G()?.M()
    }

    /**
     * 立即初始化检查更新
     *
     * @param context Context
     */
    fun initImmediately(context: Context) {
        LogService.getInstance().infoWithTag(logTag, "asyncInitImmediately")
        // Neither reads nor updates lastInitTime, so it does not wait for the asyncInit window and
        // does not restart it.
        UpgradeSDK.G()?.c(context, true)
    }

    /**
     * 配置 SDK 提供者
     */
    fun configureProviders() {
        val config = UpgradeSDK.G() ?: return

        // 服务根地址
        config.Z("https://apm.example")

        // token 从现有 ticket 读取
        config.X { getTicket() }

        // 城市标识
        config.T { getCityId() }

        // App 版本号
        config.Q { getAppVersionCode() }

        // 已登录用户 ID
        config.f0 { getUid() }
    }

    /**
     * 设置升级 UI 相关配置
     */
    fun setUpgradeUISettings() {
        val config = UpgradeSDK.G() ?: return

        config.a0(true)

        // 设置通知栏显示参数
        config.d0(object : UpgradeConfig.IGetNotifyParams {
            override fun getTicker(): String = "正在升级更新包"

            override fun getTitle(): String = "新版本升级中"

            override fun getSmallIcon(): Int = R.mipmap.ic_launcher

            override fun getContent(): String = "下载中"
        })
    }

    /**
     * 获取 city id
     * groupCityId 为 Int 类型，SDK 期望 String
     */
    private fun getCityId(): String {
        // A missing key gives "0". If global() is null, the safe call yields null and toString()
        // turns it into the text "null".
        return SpService.getInstance().global()?.getInt("group_city_id", 0).toString()
    }

    /**
     * Fixed value, not read from the installed package.
     */
    private fun getAppVersionCode(): Int = 612

    /**
     * 获取已登录用户 ID
     */
    private fun getUid(): String = PrivacyService.getInstance().longUid.toString()

    /**
     * 获取 ticket
     */
    private fun getTicket(): String = PrivacyService.getInstance().ticket
}
