/*
 * Holds one DRN instance's launch and dispose configs, its state, its container, root view, extra
 * JSON and BundleKey. The methods and Alias properties only read these fields back, so Java and
 * Kotlin callers can use either naming.
 */
package com.didi.drn.datamodel

import com.didi.drn.api.core.DRNContainer
import com.didi.drn.container.DRNView
import com.didi.drn.core.DRNInstanceConfig
import org.json.JSONObject

/**
 * DRN 实例信息，实例状态，bundleKey定义了是否可以复用
 */
data class DRNInstanceInfo(
    /**
     * 原始配置
     */
    @get:JvmName("originInstanceConfig")
    val originInstanceConfig: DRNInstanceConfig,
    /**
     * 销毁的配置
     */
    @get:JvmName("disposeInstanceConfig")
    val disposeInstanceConfig: DRNInstanceConfig,

    @get:JvmName("instanceState")
    val instanceState: DRNInstanceState,

    /**
     * DRN Container
     */
    @get:JvmName("drnContainer")
    var drnContainer: DRNContainer?,

    /**
     * 渲染view
     */
    @get:JvmName("drRootView")
    var drRootView: DRNView?,

    var extra: JSONObject?,

    @get:JvmName("bundleKey")
    var bundleKey:BundleKey
){
    /**
     * config() returns the dispose config and not the launch config; use launchConfig() for the
     * original one.
     */
    fun config(): DRNInstanceConfig = disposeInstanceConfig

    fun launchConfig(): DRNInstanceConfig = originInstanceConfig

    fun container(): DRNContainer? = drnContainer

    fun rootView(): DRNView? = drRootView

    fun extra(): JSONObject? = extra

    /**
     * These getters read the field on each call, so they follow later changes to the var fields.
     */
    val disposeInstanceConfigAlias: DRNInstanceConfig get() = disposeInstanceConfig

    val originInstanceConfigAlias: DRNInstanceConfig get() = originInstanceConfig

    val drnContainerAlias: DRNContainer? get() = drnContainer

    val drRootViewAlias: DRNView? get() = drRootView
}
