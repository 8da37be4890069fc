/*
 * Holds SDK settings that are read-only after building, copied once from a mutable Builder. Later
 * changes to that Builder do not reach a config already built. The @get:JvmName annotations fix
 * the getter names Java callers see. create offers a Kotlin block form of the Builder, and DEFAULT
 * holds a config with every Builder default.
 */
package com.didi.drn.core

import com.didi.drn.api.logger.DRNLogger
import com.didi.drn.bundle.manager.BundleSDKParamsImpl
import com.didi.drn.debugpanel.IDebugPanelRouter

/**
 *
 * @property idleCreate 是否空闲时创建，默认为false
 * @property drnLogger 可选，自定义DRN SDK log输出
 * @property useDRNInstancePool 是否使用DRN实例池，默认为false
 * @property devSupport 是否开启开发者支持，默认为false
 * @property bundleManagementModuleConfig 模块管理库的配置，未配置时为null
 */
class DRNSDKConfig(builder: Builder) {
  @Deprecated("已弃用")
  @get:JvmName("isIdleCreate")
  val idleCreate: Boolean = builder.idleCreate
  @get:JvmName("dRNLogger")
  val drnLogger: DRNLogger? = builder.logger
  @get:JvmName("useDRNInstancePool")
  val useDRNInstancePool: Boolean = builder.useDRNInstancePool
  @get:JvmName("devSupport")
  val devSupport: Boolean = builder.devSupport
  @get:JvmName("isLoggerPrint")
  val loggerPrint: Boolean = builder.loggerPrint

  /**
   * The only property that can be reassigned after construction. It wraps the builder's config in
   * BundleSDKParamsImpl, or stays null when none was set.
   */
  @get:JvmName("bundleManagementModuleConfig")
  var bundleManagementModuleConfig: BundleSDKParamsImpl? = builder.bundleManagementModuleConfig?.let {
    BundleSDKParamsImpl(it)
  }

  @get:JvmName("debugPanelRouter")
  val debugPanelRouter: IDebugPanelRouter? = builder.debugPanelRouter
  @get:JvmName("mReuseEngineConfig")
  val reuseEngineConfig: ReuseEngineConfig = builder.reuseEngineConfig

  class Builder {
    var idleCreate: Boolean = false
    var logger: DRNLogger? = null
    var useDRNInstancePool: Boolean = false
    var devSupport: Boolean = false
    var loggerPrint: Boolean = false
    var bundleManagementModuleConfig: BundleManagementModuleConfig? = null
    var debugPanelRouter: IDebugPanelRouter? = null
    /**
     * The default reuse policy returns false for every host.
     */
    var reuseEngineConfig: ReuseEngineConfig = object : ReuseEngineConfig() {
      override fun canReuseEngine(host: String): Boolean = false
    }

    /**
     * Each call makes a new config from the builder's current values, so one builder can produce
     * several configs.
     */
    fun build(): DRNSDKConfig {
      return DRNSDKConfig(this)
    }

    fun withIdleCreate(idleCreate: Boolean): Builder {
      this.idleCreate = idleCreate
      return this
    }

    fun withLogger(logger: DRNLogger): Builder {
      this.logger = logger
      return this
    }

    fun withDevSupport(devSupport: Boolean): Builder {
      this.devSupport = devSupport
      return this
    }

    fun withLoggerPrint(loggerPrint: Boolean): Builder {
      this.loggerPrint = loggerPrint
      return this
    }

    fun withBundleManagementModuleConfig(config: BundleManagementModuleConfig): Builder {
      this.bundleManagementModuleConfig = config
      return this
    }

    fun withDebugPanelRouter(pageRouter: IDebugPanelRouter): Builder {
      this.debugPanelRouter = pageRouter
      return this
    }

    fun withReuseEngineConfig(reuseEngineConfig: ReuseEngineConfig): Builder {
      this.reuseEngineConfig = reuseEngineConfig
      return this
    }

    fun withUseDRNInstancePool(useDRNInstancePool: Boolean): Builder {
      this.useDRNInstancePool = useDRNInstancePool
      return this
    }
  }

  /**
   * Leaves out the bundle management config, debug panel router and reuse policy.
   */
  override fun toString(): String = "DRNSDKConfig(isIdleCreate=$idleCreate, mDRNLogger=$drnLogger, useDRNInstancePool=$useDRNInstancePool, devSupport=$devSupport, isLoggerPrint=$loggerPrint)"

  companion object {
    @JvmField
    val DEFAULT: DRNSDKConfig = Builder().build()

    /**
     * Applies the block to a fresh Builder, then builds, so defaults hold for anything the block
     * leaves unset.
     */
    fun create(block: Builder.() -> Unit): DRNSDKConfig = Builder().apply(block).build()
  }
}
